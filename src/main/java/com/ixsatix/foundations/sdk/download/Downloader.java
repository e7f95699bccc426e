/*
 * Contract for a download backend: enqueue a url to a file path with a listener, then control it
 * by int id.
 */
package com.ixsatix.foundations.sdk.download;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloadListener;

public interface Downloader {

    int enqueue(String url, String filePath, FileDownloadListener downloadListener);

    void pause(int id);

    void setPath(int id, String path);

    void init(Application application);
}
