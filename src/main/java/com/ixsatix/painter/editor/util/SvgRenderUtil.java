/*
 * Turns an SVG element into a Bitmap and delivers it through RenderCallback. loadBitmap tries
 * three sources in order: inline content, then an existing local file resolved from the element's
 * URL, then a fresh download through FileDownloadManager. Every source ends in renderSvg, which
 * applies the element's color map and rasterizes the result. The recolored text is memoized in
 * StringCache, keyed by a digest of the content and the colors. After a download, rendering moves
 * onto TaskExecutor, while the other sources render on the caller's thread, so callers cannot
 * assume which thread runs the callback.
 */
package com.ixsatix.painter.editor.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.svg.SvgRenderOptions;
import com.ixsatix.painter.core.svg.SvgRenderer2;
import com.ixsatix.painter.editor.download.DownloadListener2;
import com.ixsatix.painter.editor.download.FileDownloadManager;
import com.ixsatix.painter.editor.model.SvgElementModel;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;
import java.util.Map;

import javax.annotation.Nullable;

public class SvgRenderUtil {

    /**
     * A null element fails immediately. A width or height of 0 is passed through and means that
     * dimension is left unset in the render options.
     */
    public static void loadBitmap(@Nullable SvgElementModel element, final int width, final int height, final RenderCallback callback) {
        if (null == element) {
            callback.onFailed();
            return;
        }
        String file_content = element.getContent();
        final Map<String, String> colors = element.getCompatibleColors();
        // Inline content takes priority; when it is non-empty, the URL is not consulted at all.
        if (!TextUtils.isEmpty(file_content)) { // svg内容
            renderSvg(file_content, colors, width, height, callback);
        } else {
            // 优先根据url查找本地文件
            String tmpPath = FileDownloadManager.resolvePath(element.getUrl());
            // The local copy is used only if the resolved path is non-empty and the file actually
            // exists; otherwise the SVG is fetched first.
            if (TextUtils.isEmpty(tmpPath) || !new File(tmpPath).exists()) {
                downloadSvg(element, new SvgFileCallback() {
                    @Override
                    public void onFileReady(final String path) {
                        // File reading and rendering are handed to TaskExecutor, so they do not
                        // run on whatever thread delivers the download callback.
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                renderSvgFromFile(path, colors, width, height, callback);
                            }
                        });
                    }

                    @Override
                    public void onError(DataException e) {
                        callback.onFailed();
                    }
                });
                // Returning here skips the direct render below; the result arrives later through
                // the download callback.
                return;
            }
            // 直接渲染
            renderSvgFromFile(tmpPath, colors, width, height, callback);
        }
    }

    /**
     * Reports the downloaded file's path through callback, which may be null, in which case
     * outcomes are dropped. An empty URL fails synchronously. Every failure in this method uses
     * code 2302.
     */
    public static void downloadSvg(SvgElementModel element, final SvgFileCallback callback) {
        if (TextUtils.isEmpty(element.getUrl())) {
            Log.w("SvgDownloadUtil", "downloadSvgFile Svg文件路径为空");
            if (null != callback) {
                callback.onError(new DataException(2302, "Svg文件路径为空."));
            }
            return;
        }
        FileDownloadManager.getInstance().download(element.getUrl(), new DownloadListener2() {
            @Override
            protected void completed(BaseDownloadTask task) {
                String tmpPath = task.getTargetFilePath();
                // A completed task still counts as an error if its target path is empty or no file
                // exists there.
                if (!TextUtils.isEmpty(tmpPath) && new File(tmpPath).exists()) {
                    if (null != callback) {
                        callback.onFileReady(tmpPath);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(new DataException(2302, "Svg文件路径不存在"));
                    }
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable ex) {
                // The parent handler runs first. The caller then gets a generic 2302 error; the
                // original Throwable is not passed on.
                super.error(task, ex);
                if (null != callback) {
                    callback.onError(new DataException(2302, "Svg文件下载失败"));
                }
            }
        });
    }

    /**
     * When colors are present, they are substituted into the SVG text before rendering. The
     * recolored text is cached under a digest of the content plus the colors, so rendering the
     * same SVG with the same palette again skips applyColors. An empty cached value is treated as
     * a miss.
     */
    public static void renderSvg(String content, @Nullable Map<String, String> colors, int width, int height, RenderCallback callback) {
        String newContent = content;
        if (null != colors && colors.size() > 0) {
            StringCache cache = StringCache.getInstance();
            String hash = cache.computeDigest(content, colors);
            newContent = cache.get(hash);
            if (TextUtils.isEmpty(newContent)) {
                newContent = SvgRenderer2.applyColors(content, colors);
                cache.put(hash, newContent);
            }
        }
        SvgRenderOptions renderOptions = new SvgRenderOptions();
        // A zero width or height leaves that option unset rather than forcing a zero size.
        if (width != 0) {
            renderOptions.setWidth(width);
        }
        if (height != 0) {
            renderOptions.setHeight(height);
        }
        Bitmap bitmap = null;
        // Any exception from rendering is printed and reported as onFailed, just like a null
        // bitmap.
        try {
            bitmap = SvgRenderer2.render(newContent, renderOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != bitmap) {
            callback.onSuccess(bitmap);
        } else {
            callback.onFailed();
        }
    }

    /**
     * If readSvgFile returns null or an empty string, this fails without attempting a render.
     */
    private static void renderSvgFromFile(String path, @Nullable Map<String, String> colors, int width, int height, RenderCallback callback) {
        String newContent = SvgRenderer2.readSvgFile(path);
        if (null != newContent && newContent.length() > 0) {
            renderSvg(newContent, colors, width, height, callback);
        } else {
            callback.onFailed();
        }
    }



    /**
     * Receives the outcome of loadBitmap or renderSvg.
     */
    public interface RenderCallback {
        void onSuccess(Bitmap bitmap);

        void onFailed();
    }

    /**
     * Receives either the local path of a downloaded SVG or a DataException, raised when the URL
     * is empty, the download fails, or the file is missing afterwards.
     */
    public interface SvgFileCallback {
        void onFileReady(String svgPath);

        void onError(DataException e);
    }
}
