/*
 * Process-wide Downloader that forwards every call to a delegate created on first use. The
 * delegate is only ever a DefaultDownloader, since nothing else assigns the private field.
 */
package com.ixsatix.foundations.sdk.download;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloadListener;

public class DownloadManager implements Downloader {

    public static DownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder class is initialized on the first getInstance call, giving one lazily created
     * instance.
     */
    static class InstanceHolder {
        static final DownloadManager INSTANCE = new DownloadManager();
    }

    private Downloader delegate;

    @Override
    public int enqueue(String url, String filePath, FileDownloadListener downloadListener) {
        return getDelegate().enqueue(url, filePath, downloadListener);
    }

    @Override
    public void pause(int id) {
        getDelegate().pause(id);
    }

    @Override
    public void setPath(int id, String path) {
        getDelegate().setPath(id, path);
    }

    @Override
    public void init(Application application) {
        getDelegate().init(application);
    }

    public Downloader getDelegate() {
        // The delegate is created lazily by whichever forwarded call comes first.
        if (delegate == null) {
            delegate = new DefaultDownloader();
        }
        return delegate;
    }
}
