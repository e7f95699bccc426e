/*
 * Contract through which VideoTemplateFacade reports a template load: download, unzip and font
 * stages signal their outcomes, downloadFonts hands the font fetch and its listener to the
 * implementer, and isCancelled is polled before and during work to stop it.
 */
package com.ixsatix.module.ttxs.video.template.facade;

import com.ixsatix.shadowinterface.listener.FontDownloadListener;

import java.io.File;
import java.util.Map;

/**
 * onTemplateReady is the last event of a load that gets past unzipping, reached with or without
 * font downloads.
 */
public interface TemplateCallback2 {

    /**
     * 下载失败
     */
    void onDownloadFailed();

    /**
     * 下载字体包
     */
    void downloadFonts(long size, Map<String, String> urlMap, FontDownloadListener listener);

    /**
     * 模板文件下载完成
     */
    void onDownloadSuccess();

    /**
     * 开始解压模板
     */
    void onUnzipStart();

    /**
     * 解压失败
     */
    void onUnzipFailed();

    /**
     * 解压完成
     */
    void onUnzipSuccess();

    /**
     * 字体下载完成
     */
    void onFontsComplete();

    /**
     * 是否已取消
     */
    boolean isCancelled();

    /**
     * 字体下载开始
     */
    void onFontsStart();

    /**
     * 字体下载失败
     */
    void onFontsFailed();

    /**
     * 模板初始化完成
     */
    void onTemplateReady(File file, int templateId);
}
