/*
 * Downloads a list of font files in parallel and reports once every download has finished. The
 * constructor deduplicates fonts by URL and sizes a CyclicBarrier to the number of distinct URLs.
 * startDownload queues one task per URL, and each task's finish listener records a success and
 * then waits at the barrier. When the last task arrives, the barrier action passes the collected
 * successes to the callback, so setCallback must run before the downloads end.
 */
package com.evrinia.daydaytobusiness.util;

import android.util.Log;

import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;

public class FontDownloader {
    private final List<FontResource> fonts;
    /**
     * Keyed by font_url; the first resource seen for a URL wins and later duplicates are dropped.
     * For example, three fonts where two share a URL give two entries and a barrier of two
     * parties.
     */
    private final Map<String, FontResource> fontMap = new HashMap<>();

    private DownloadCallback callback;
    private CyclicBarrier barrier;
    private volatile List<FontResource> downloadedFonts;

    public FontDownloader(List<FontResource> fonts) {
        this.fonts = fonts;
        setup();
    }

    private void setup() {
        for (FontResource resource : fonts) {
            if (!fontMap.containsKey(resource.font_url)) {
                fontMap.put(resource.font_url, resource);
            }
        }
        // With no URLs, neither the list nor the barrier is created.
        if (!fontMap.isEmpty()) {
            downloadedFonts = new ArrayList<>();
            barrier = new CyclicBarrier(fontMap.size(), new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFinished(downloadedFonts);
                    }
                }
            });
        }
    }

    public void startDownload() {
        FileDownloadQueueSet downloader = new FileDownloadQueueSet(new FileDownloadSampleListener());

        List<BaseDownloadTask> downloadTasks = new ArrayList<>();
        for (Map.Entry<String, FontResource> entry : fontMap.entrySet()) {
            String key = entry.getKey();
            FontResource value = entry.getValue();
            downloadTasks.add(FileDownloader.getImpl()
                    .create(value.font_url)
                    .setPath(AppConfig.getInstance().fontCacheDir + value.font_name + ".ttf")
                    .setTag(key));
        }

        downloader.addTaskFinishListener(new BaseDownloadTask.FinishListener() {
            @Override
            public void over(BaseDownloadTask task) {
                Log.d("FontDownloadTask", "over");
                if (-3 == task.getStatus()) { //-3 表示下载成功
                    // Found only when task.getTag() returns the URL key passed to the task above.
                    FontResource fontResource = fontMap.get(task.getTag());
                    if (fontResource != null) downloadedFonts.add(fontResource);
                }
                // Failed tasks also reach the barrier, so it trips only after every task has
                // ended; onFinished receives only the successful ones.
                try {
                    barrier.await(); //每次回调先添加到list中再去await， 让最后一个任务在添加list后再通知回调
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        downloader.disableCallbackProgressTimes();
        downloader.setAutoRetryTimes(2);
        downloader.downloadTogether(downloadTasks);
        downloader.start();
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public static class DownloadCallback {
        public void onFinished(List<FontResource> downloadedFonts) {
        }
    }
}
