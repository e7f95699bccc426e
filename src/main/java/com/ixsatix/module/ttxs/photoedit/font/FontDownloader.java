/*
 * Tracks one batch of font downloads and relays FileDownloader callbacks to a
 * FontDownloadListener. setResources resets the batch, registers each resource once per font_url
 * with a not-done flag, and sums the sizes in MB. The shared downloadListener marks a URL done on
 * completion, reports each finished file, and hands over the whole resource list once every
 * registered URL is done. The callbacks read listener, urlStatus and resources at the moment they
 * fire, so later setListener and setResources calls take effect for tasks already using
 * downloadListener.
 */
package com.ixsatix.module.ttxs.photoedit.font;

import android.os.Message;

import com.ixsatix.foundations.font.FontDownloadListener;
import com.ixsatix.foundations.sdk.log.Logger;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 字体下载器
 */

public class FontDownloader {
    private ArrayList<FontResource> resources = new ArrayList<>();
    /**
     * Keyed by font_url, and false until that URL's task completes; its keys also decide which
     * resources count as duplicates.
     */
    private HashMap<String, Boolean> urlStatus = new HashMap<>();
    private FontDownloadListener listener;
    private final List<BaseDownloadTask> tasks = new ArrayList<>();
    /**
     * Sums every resource passed to setResources, including those skipped as duplicate URLs.
     */
    float totalSizeMb;


    /**
     * 清除状态
     */
    private void clearState() {
        resources.clear();
        urlStatus.clear();
    }


    public void setListener(FontDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Wraps one resource in a list, so it replaces the previous batch just as setResources does.
     */
    public void setResource(FontResource resource) {
        List<FontResource> font_packs_zips = new ArrayList<>();
        font_packs_zips.add(resource);
        setResources(font_packs_zips);
    }

    public void setResources(List<FontResource> font_packs_zips) {
        // Clearing first stops URLs from an earlier batch from holding back the all-complete
        // check.
        clearState();
        totalSizeMb = 0;
        for (FontResource resource : font_packs_zips) {
            addResource(resource);
            if (resource.font_size_mb == 0) {
                resource.chmod();
            }
            totalSizeMb += resource.font_size_mb;
        }
    }


    private void addResource(FontResource resource) {
        // The first resource with a given URL wins; later resources with the same URL are not
        // added to the list.
        if (!urlStatus.containsKey(resource.font_url)) {
            resources.add(resource);
            urlStatus.put(resource.font_url, false);
        }
    }

    /**
     * Created once per FontDownloader by this field initializer.
     */
    private FileDownloadListener downloadListener = createDownloadListener();

    private FileDownloadListener createDownloadListener() {
        return new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFar, int total) {
                if (listener != null) {
                    listener.onStart();
                }
                Logger.info("FontDownloader", "FileDownloadListener start url = " + task.getUrl());
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFar, int total) {
                // Percent done, computed in float to avoid integer division and then rounded: 512
                // of 2048 bytes gives 25, which is passed on as 0.25.
                int progress = Math.round(soFar / (total * 1.0f) * 100);
                Message message = new Message();
                message.obj = task.getUrl();
                message.what = progress;

                if (listener != null) {
                    listener.onProgress(task.getUrl(), progress / 100f);
                }
                Logger.info("FontDownloader", "FileDownloadListener  url = " + task.getUrl() + " progress = " + progress);
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFar, int total) {
                Logger.debug("FontDownloader", "FileDownloadListener paused task =" + task.getUrl());
            }

            // An error does not mark the URL done, so the list callback for this batch does not
            // fire unless that URL completes later.
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Logger.error("FontDownloader", "FileDownloadListener error task = " + task.getUrl() + " error = " + e.getMessage());
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // The URL is marked done before the scan, so the last task to finish sees every
                // flag true; onDownloaded fires for each completed file before onListLoaded.
                urlStatus.put(task.getUrl(), true);
                Message message = new Message();
                message.obj = task.getUrl();
                message.what = 100;
                // 所有url都下载完成后才回调整个列表
                boolean allComplete = true;
                for (HashMap.Entry<String, Boolean> entry : urlStatus.entrySet()) {
                    if (!entry.getValue()) {
                        allComplete = false;
                        break;
                    }
                }
                if (listener != null) {
                    listener.onDownloaded(task.getUrl(), new File(task.getTargetFilePath()));
                }
                Logger.debug("FontDownloader", "FileDownloadListener onSuccess url = " + task.getUrl() + " rename = " + task.getTargetFilePath());
                if (allComplete) {
                    if (listener != null) {
                        listener.onListLoaded(resources);
                    }
                    Logger.debug("FontDownloader", "FileDownloadListener onCompleteSuccess size =" + resources.size());
                }
            }
        };
    }

}
