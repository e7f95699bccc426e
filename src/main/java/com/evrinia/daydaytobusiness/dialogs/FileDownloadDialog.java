/*
 * Downloads a group of files and shows their combined progress as one circular percentage.
 * onCreate applies the stored styling, hides the ok and cancel buttons and starts every download
 * at once. Each progress callback updates that file's fraction, and the average is redrawn. Each
 * completion or error marks its file finished; once all files are finished, the callback's
 * onAllCompleted runs and the dialog dismisses itself.
 */
package com.evrinia.daydaytobusiness.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.uikit.widget.CirclePercentView;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileDownloadDialog extends Dialog implements View.OnClickListener {

    /**
     * Keys are file names and values are URLs, as startDownload passes them into
     * DownloadTask(fileName, url).
     */
    private Map<String, String> urls;
    /**
     * Joined to each file name with no separator, so "dir/" plus "a.mp4" gives "dir/a.mp4", but
     * "dir" gives "dira.mp4".
     */
    private String targetDir;
    private TextView infoView;
    private CirclePercentView percentView;
    private View percentLayout;
    private String loadingText;
    private int progressBackgroundColor;
    private int progressTextColor;
    private int innerBackgroundColor;
    private int progressColor;
    private Drawable background;
    private DownloadCallback callback;
    private List<DownloadTask> tasks;
    private View.OnClickListener cancelListener;
    private View.OnClickListener okListener;
    private int progressInfoTextColor;

    public FileDownloadDialog(Context context, Map<String, String> urls, String targetDir) {
        super(context, R.style.Guide_Style);
        this.urls = urls;
        this.targetDir = targetDir;
    }

    /**
     * Library callbacks find their task by URL, and the value enqueue returns is kept in status
     * for pauseAll.
     */
    private void startDownloads(List<DownloadTask> tasks) {
        this.tasks = tasks;
        String savePath;
        for (final DownloadTask task : tasks) {
            savePath = targetDir + task.fileName;
            task.status = com.ixsatix.foundations.sdk.download.DownloadManager.getInstance().enqueue(task.url, savePath, new FileDownloadListener() {
                // Reports success with the library task's URL and target path, then counts the
                // file as finished.
                @Override
                protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                    if (callback != null) {
                        callback.onSuccess(task.getUrl(), task.getTargetFilePath());
                    }

                    onTaskFinished(task.getUrl());
                }

                @Override
                protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // 什么都不用做
                }

                // A failed file also counts as finished, so onAllCompleted can run even when some
                // downloads failed.
                @Override
                protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable throwable) {
                    if (callback != null) {
                        callback.onFailure(task.getUrl(), throwable);
                    }

                    onTaskFinished(task.getUrl());
                }

                // Stores this file's fraction; for example, 512 of 2048 bytes gives 0.25. When the
                // total is 0 or less, the previous fraction is kept. Only the first task with a
                // matching URL is updated.
                @Override
                protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    for (DownloadTask t : FileDownloadDialog.this.tasks) {
                        if (t.url.equals(task.getUrl())) {
                            if (totalBytes > 0) {
                                t.progress = (float) soFarBytes / totalBytes;
                            }
                            break;
                        }
                    }
                    updatePercent();
                }

                @Override
                protected void warn(com.liulishuo.filedownloader.BaseDownloadTask task) {
                    // 什么都不用做
                }

                @Override
                protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // 什么都不用做
                }
            });
            task.savePath = savePath;
        }
    }

    /**
     * Calls onStart, then switches to the percent view, which needs the views found in onCreate.
     * It then builds one task per map entry, in the map's iteration order.
     */
    private void startDownload() {
        if (callback != null) {
            callback.onStart();
        }
        showPercentView();
        List<DownloadTask> alltasks = new ArrayList<>();
        for (Map.Entry<String, String> entry : urls.entrySet()) {
            alltasks.add(new DownloadTask(entry.getKey(), entry.getValue()));
        }

        startDownloads(alltasks);
    }

    /**
     * Marks every task with this URL as finished and checks the whole list. For example, with
     * three files, the third finishing after the other two makes all true. With an empty map no
     * task ever finishes, so this never runs and the dialog stays open.
     */
    private void onTaskFinished(String url) {
        boolean all = true;
        for (DownloadTask task : tasks) {
            if (task.url.equals(url)) {
                task.finished = true;
            }
            if (!task.finished) {
                all = false;
            }
        }
        if (all) {
            if (callback != null) {
                callback.onAllCompleted();
            }
            dismiss();
        }
    }

    private void showPercentView() {
        infoView.setVisibility(View.GONE);
        percentView.setVisibility(View.VISIBLE);
    }

    private void updatePercent() {
        // Returns early on an empty list so the average never divides by zero.
        if (tasks.size() == 0) return;

        float progress = 0f;
        for (DownloadTask t : tasks) {
            progress += t.progress;
        }

        if (percentView != null) {
            // Averages the fractions: for example, 0.25 and 1.0 sum to 1.25, divided by 2 and
            // multiplied by 100 gives 62.5, which rounds to 63.
            percentView.setPercent(Math.round(progress / tasks.size() * 100));
        }
    }

    /**
     * Pauses only unfinished tasks, using the id stored at enqueue; tasks is null until
     * startDownload runs, so this must come after it.
     */
    public void pauseAll() {
        for (DownloadTask task : tasks) {
            if (!task.finished) {
                com.ixsatix.foundations.sdk.download.DownloadManager.getInstance().pause(task.status);
            }
        }
    }

    public void setProgressBackgroundColor(int color) {
        this.progressBackgroundColor = color;
        if (percentView != null) {
            percentView.setProgressBackgroundColor(progressBackgroundColor);
        }
    }

    public void setBackground(Drawable background) {
        this.background = background;
        if (percentLayout != null) {
            percentLayout.setBackground(background);
        }
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        if (percentView != null) {
            percentView.setProgressColor(progressColor);
        }
    }

    public void setProgressTextColor(int progressTextColor) {
        this.progressTextColor = progressTextColor;
        if (percentView != null) {
            percentView.setProgressTextColor(progressTextColor);
        }
    }

    public void setProgressInfoTextColor(int progressInfoTextColor) {
        this.progressInfoTextColor = progressInfoTextColor;
        if (percentView != null) {
            percentView.setProgressInfoTextColor(progressInfoTextColor);
        }
    }

    /**
     * Ok runs its listener and then starts the download; cancel runs its listener and then
     * dismisses.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ok) {
            if (okListener != null)
                okListener.onClick(v);
            startDownload();
        } else if (id == R.id.cancle) {
            if (cancelListener != null)
                cancelListener.onClick(v);
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_file_download);

        percentLayout = findViewById(R.id.CirclePercentLayout);
        percentView = findViewById(R.id.circlePercenView);
        infoView = findViewById(R.id.info);
        View cancelView = findViewById(R.id.cancle);
        View okView = findViewById(R.id.ok);

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);

        // Falls back to the files_loading string when no text was set.
        if (TextUtils.isEmpty(loadingText)) {
            loadingText = IxsatixApplication.getApplication().getString(R.string.files_loading);
        }
        percentView.setProgressInfoStr(loadingText);

        if (background != null) {
            percentLayout.setBackground(background);
        }
        // Zero colours count as unset and are skipped.
        if (progressInfoTextColor != 0) {
            percentView.setProgressInfoTextColor(progressInfoTextColor);
        }
        if (progressTextColor != 0) {
            percentView.setProgressTextColor(progressTextColor);
        }
        if (innerBackgroundColor != 0) {
            percentView.setInnerBackgroundColor(innerBackgroundColor);
        }
        if (progressBackgroundColor != 0) {
            percentView.setProgressBackgroundColor(progressBackgroundColor);
        }
        if (progressColor != 0) {
            percentView.setProgressColor(progressColor);
        }

        // Both buttons are hidden, and downloads start immediately without waiting for a click.
        okView.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);
        startDownload();
    }

    public void setCancleListenr(View.OnClickListener l) {
        this.cancelListener = l;
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }

    /**
     * onStart runs once per startDownload, onSuccess or onFailure runs per file, and
     * onAllCompleted runs once every file has finished either way.
     */
    public interface DownloadCallback {
        void onStart();

        void onSuccess(String url, String path);

        void onFailure(String url, Throwable t);

        void onAllCompleted();
    }

    /**
     * Per-file state: progress is a fraction from 0 to 1, finished is set on success or error,
     * status holds the id returned by enqueue, and savePath holds the full target path.
     */
    class DownloadTask {

        public DownloadTask(String fileName, String url) {
            this.fileName = fileName;
            this.url = url;
        }

        String fileName;
        String url;
        float progress;
        boolean finished;
        int status;
        String savePath;

    }
}
