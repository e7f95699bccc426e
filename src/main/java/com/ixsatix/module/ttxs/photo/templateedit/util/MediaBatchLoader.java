/*
 * Resolves image-box media URLs to local files in batches and calls a completion callback once
 * every element of the batch is done. An element with an HTTP URL is either switched to a path
 * from OssFileCache or downloaded through DownloadHelper. After a download, the cache records the
 * file and the element's URL is rewritten; a non-HTTP URL counts as done at once. A countdown set
 * to the list size drops by one per element, when its download completes or fails, and at zero the
 * callback runs and the fields are cleared. loadBatchMedia works on a TaskExecutor thread with an
 * .mp4 cache path, while downloadBatchMedia starts on the caller's thread with a URI-based path.
 */
package com.ixsatix.module.ttxs.photo.templateedit.util;

import com.ixsatix.foundations.framework.oss.db.OssFileCache;
import com.ixsatix.foundations.sdk.download.DownloadHelper;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.tools.base.photoedit.util.FileUtils;
import com.ixsatix.module.ttxs.imageedit.home.MediaCompressor;
import com.ixsatix.painter.core.geometry.UrlChecks;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs two independent batches through per-instance counters, one per entry point, so batches of
 * different instances do not share a counter or callback.
 */
class MediaBatchLoader {

    private static String TAG = "VideoGifDownloader";
    /**
     * Remaining elements of the current downloadBatchMedia batch; null once that batch has
     * finished.
     */
    private AtomicInteger pendingDownloads;
    private CompletionCallback downloadCallback;
    /**
     * Remaining elements of the current loadBatchMedia batch; nulled right after its callback
     * runs.
     */
    private AtomicInteger pendingLoads;
    private CompletionCallback loadCallback;

    /**
     * 计数减一，全部完成后回调
     */
    void notifyItemDone() {
        // Counts only against the loadBatchMedia batch; markPhaseDone is the counterpart for
        // downloadBatchMedia.
        decrementBatchCount();
    }

    /**
     * 批量下载视频元素，已缓存的直接替换为本地路径
     */
    void loadBatchMedia(final List<ImageBoxElementModel> elems, CompletionCallback callback) {
        // Set before the empty check. With zero elements the callback fires at once and the
        // counter stays at 0 without being cleared.
        pendingLoads = new AtomicInteger(elems.size());
        loadCallback = callback;
        if (elems.isEmpty()) {
            callback.onDone();
            return;
        }

        // Cache lookups and download starts happen on a TaskExecutor thread, so this method
        // returns before any element is handled.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (final ImageBoxElementModel elem : elems) {
                    // For three elements (one cached, one local, one to fetch), the first two take
                    // the count from 3 to 2 to 1 on this thread. The download's completed or error
                    // listener then takes it to 0 and fires onDone.
                    if (UrlChecks.isHttpUrl(elem.getUrl())) {
                        String path = OssFileCache.getInstance().getPathByUrl(elem.getUrl());
                        if (path != null) {
                            elem.setUrl(path);
                            notifyItemDone();
                        } else {
                            // 下载到缓存文件
                            String tempPath = MediaCompressor.getCacheFilePath(elem.getUrl(), ".mp4",null).getPath();
                            downloadVideoFile(elem, tempPath);
                        }
                    } else {
                        // 无需下载
                        notifyItemDone();
                    }
                }
            }
        });
    }

    /**
     * 下载视频并写入缓存，成功或失败都会计数减一
     */
    private void downloadVideoFile(final ImageBoxElementModel item, final String filePath) {
        // Only completed and error decrement the count; paused, warn, progress and pending leave
        // it unchanged.
        DownloadHelper.getInstance().download(item.getUrl(), filePath, new FileDownloadListener() {
            @Override
            protected void paused(BaseDownloadTask task, int soFar, int total) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {

                // Recording the file lets a later batch find it through getPathByUrl instead of
                // downloading it again.
                OssFileCache.getInstance().saveFile(filePath, item.getUrl(), item.getResourceType());

                Logger.info(TAG, "record- 视频下载成功 url:" + item.getUrl());


                // The URL is rewritten only after saveFile and the log line have read the remote
                // URL.
                item.setUrl(filePath);
                notifyItemDone();
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFar, int total) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable throwable) {
                throwable.printStackTrace();
                Logger.error(TAG, "record- 视频下载失败:" + throwable.getMessage());
                // A failed element keeps its remote URL but still counts as done, so the batch can
                // finish without it.
                notifyItemDone();
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFar, int total) {

            }
        });
    }

    /**
     * 批量下载元素，已缓存的直接替换为本地路径，全部结束后回调
     */
    void downloadBatchMedia(final List<ImageBoxElementModel> elems, CompletionCallback callback) {
        // Same setup as loadBatchMedia, but the loop below runs on the calling thread.
        pendingDownloads = new AtomicInteger(elems.size());
        downloadCallback = callback;
        if (elems.isEmpty()) {
            callback.onDone();
            return;
        }

        for (final ImageBoxElementModel elem : elems) {
            if (UrlChecks.isHttpUrl(elem.getUrl())) {
                String path = OssFileCache.getInstance().getPathByUrl(elem.getUrl());
                if (path != null) {
                    elem.setUrl(path);
                    decrementDownloadCount();
                } else {
                    // FileUtils.getUriPath derives the destination from the URL.
                    final String downloadPath = FileUtils.getUriPath(elem.getUrl());
                    DownloadHelper.getInstance().download(elem.getUrl(), downloadPath, new FileDownloadListener() {
                        @Override
                        protected void paused(BaseDownloadTask task, int soFar, int total) {

                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {

                            OssFileCache.getInstance().saveFile(downloadPath, elem.getUrl(), elem.getResourceType());

                            // As in downloadVideoFile, the URL is rewritten after saveFile has
                            // used the remote one.
                            elem.setUrl(downloadPath);
                            markPhaseDone();
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFar, int total) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable throwable) {
                            // An error counts as done without logging and leaves the element's
                            // remote URL in place.
                            markPhaseDone();
                        }

                        @Override
                        protected void pending(BaseDownloadTask task, int soFar, int total) {

                        }
                    });
                }
            } else {
                Logger.info(TAG, "record- path不用下载：" + elem.getUrl());
                // 不需要下载
                decrementDownloadCount();
            }
        }
    }


    /**
     * Download-batch counterpart of notifyItemDone, used by this class's listeners.
     */
    void markPhaseDone() {
        decrementDownloadCount();
    }

    /**
     * Reaching zero fires the callback once and then nulls both fields. Unlike
     * decrementDownloadCount, this method is synchronized and has no null check on the counter.
     */
    private synchronized void decrementBatchCount() {
        if (pendingLoads.decrementAndGet() == 0) {
            loadCallback.onDone();
            pendingLoads = null;
            loadCallback = null;
        }
    }

    /**
     * The null check makes a call do nothing when no download batch is active, whether before the
     * first batch or after the last one finished.
     */
    private void decrementDownloadCount() {
        if (pendingDownloads != null && pendingDownloads.decrementAndGet() == 0) {
            downloadCallback.onDone();
            pendingDownloads = null;
            downloadCallback = null;
        }
    }
}
