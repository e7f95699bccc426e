/*
 * Callbacks for loading a font list and downloading font files: start, progress by file name,
 * per-file results, list loaded, error and completion. onSuccess passes only a path, while
 * onDownloaded also passes the File.
 */
package com.ixsatix.foundations.font;

import com.evrinia.daydaytobusiness.modle.FontResource;

import java.io.File;
import java.util.List;

public interface FontDownloadListener {

    /**
     * 开始下载
     */
    void onStart();

    /**
     * 下载成功
     */
    void onSuccess(String fontPath);

    /**
     * 下载进度
     */
    void onProgress(String fileName, float progress);

    /**
     * 下载成功
     */
    void onDownloaded(String fontPath, File fontFile);

    /**
     * 字体列表加载完成
     */
    void onListLoaded(List<FontResource> data);

    /**
     * 下载出错
     */
    void onError();

    /**
     * 下载结束
     */
    void onComplete();
}
