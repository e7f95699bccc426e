/*
 * Downloader backed by the FileDownloader library; init plugs in an OkHttpConnectionCreator
 * built from an OkHttpClient.Builder. BaseAppInitializer.init reaches init through
 * DownloadManager.
 */
package com.ixsatix.foundations.sdk.download;

import android.app.Application;

import cn.dreamtobe.filedownloader.OkHttpConnection;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import com.ixsatix.foundations.sdk.http.HttpClient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class DefaultDownloader implements Downloader {

    @Override
    public int enqueue(String url, String filePath, FileDownloadListener downloadListener) {
        // Creates the task for url at filePath, retried once, with the listener, and returns the
        // id that start() gives.
        return FileDownloader.getImpl()
            .create(url)
            .setPath(filePath)
            .setAutoRetryTimes(1)
            .setListener(downloadListener).start();
    }

    @Override
    public void pause(int id) {
        FileDownloader.getImpl().pause(id);
    }

    @Override
    public void setPath(int id, String path) {
        BaseDownloadTask.IRunningTask task = FileDownloadList.getImpl().get(id);
        if (task != null) {
            task.getOrigin().setPath(path);
        }
    }

    @Override
    public void init(Application application) {
        OkHttpClient.Builder builder = HttpClient.getInstance().getOkHttpClient().newBuilder();
        // The builder is given a 20-second value before it is handed to the creator.
        builder.connectTimeout(20L, TimeUnit.SECONDS);
        FileDownloader.setupOnApplicationOnCreate(application)
            .connectionCreator(new OkHttpConnection.OkHttpConnectionCreator(builder));
    }

}
