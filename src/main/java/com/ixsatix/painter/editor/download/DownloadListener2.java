/*
 * A FileDownloadListener that does nothing in any of its six callbacks: completed, pending, error,
 * warn, progress and paused. Callers can pass it as is or subclass it and override only the events
 * they care about.
 */
package com.ixsatix.painter.editor.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * 空实现的下载监听器
 */
public class DownloadListener2 extends FileDownloadListener {
    @Override
    protected void completed(BaseDownloadTask task) {

    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {

    }

    @Override
    protected void warn(BaseDownloadTask task) {

    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }
}
