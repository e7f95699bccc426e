package com.ixsatix.foundations.sdk.download;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * Downloads a URL to a file with FileDownloader, telling the listener.
 */
public final class DownloadHelper {

    private static final DownloadHelper INSTANCE = new DownloadHelper();

    private DownloadHelper() {
    }

    public static DownloadHelper getInstance() {
        return INSTANCE;
    }

    public static DownloadHelper instance() {
        return INSTANCE;
    }

    /** Starts the download and returns its task id. */
    public int download(String url, String path, FileDownloadListener listener) {
        return FileDownloader.getImpl().create(url).setPath(path).setListener(listener).start();
    }
}
