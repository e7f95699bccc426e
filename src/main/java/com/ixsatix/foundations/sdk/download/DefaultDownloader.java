/*
 * Downloader backed by the FileDownloader library; init plugs in an OkHttp3Connection.Creator
 * built from an OkHttpClient.Builder. BaseAppInitializer.init reaches init through
 * DownloadManager.
 */
package com.ixsatix.foundations.sdk.download;

import android.app.Application;

import cn.dreamtobe.filedownloader.OkHttp3Connection;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class DefaultDownloader implements Downloader {

    @Override
    public int enqueue(String url, String filePath, FileDownloadListener downloadListener) {
        // Passes url, filePath, 1 and the listener along a chain starting at FileDownloader.a(),
        // and returns the int from the chain's final c().
        return FileDownloader.a()
            .a(url)
            .a(filePath)
            .c(1)
            .a(downloadListener).c();
    }

    @Override
    public void pause(int id) {
        FileDownloader.a().a(id);
    }

    @Override
    public void setPath(int id, String path) {
        FileDownloader.a().a(id, path);
    }

    @Override
    public void init(Application application) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The builder is given a 20-second value before it is handed to the creator.
        builder.a(20L, TimeUnit.SECONDS);
        FileDownloader.a(application)
            .a(new OkHttp3Connection.Creator(builder));
    }

}
