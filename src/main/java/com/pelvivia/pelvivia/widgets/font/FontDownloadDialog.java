/*
 * Bottom dialog that, when its download button is tapped, downloads each font in the id-to-URL map
 * into the app's font cache and reports each stage to a FontDownloadListener. startDownload builds
 * one FileDownloader task per entry with a non-empty id and URL and runs them in parallel as a
 * queue set sharing taskListener. That listener records per-task percentages, counts completions
 * and, once every task has finished, calls onComplete and dismisses; an error on any task pauses
 * them all. setFontUrls and setDownloadListener must be called before the tap, and detaching
 * pauses the tasks and releases the lists and the map.
 */
package com.pelvivia.pelvivia.widgets.font;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.shadowinterface.listener.FontDownloadListener;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 字体下载对话框
 */

public class FontDownloadDialog extends Dialog implements View.OnClickListener {

    private ImageView closeView;
    private TextView cancelView;
    private RelativeLayout downloadLayout;
    private TextView downloadTextView;
    private ProgressBar loadingView;

    /**
     * Receives onStart, a per-font onSuccess, onComplete, onError and cancel; each call is skipped
     * while this is null.
     */
    private FontDownloadListener downloadListener;

    // 字体下载地址，键为字体id，值为字体下载地址
    private Map<String, String> fontUrls;
    /**
     * When true, each saved file name is the font id plus .ttf; otherwise it is the bare id.
     */
    private boolean useTtfSuffix;
    /**
     * Whole-number percent done per task, keyed by the FileDownloader task id and cleared at each
     * start.
     */
    private SparseArray<Float> progressMap = new SparseArray<>();
    /**
     * Tasks of the current run; its size is the count completedCount must reach before onComplete
     * fires.
     */
    private List<BaseDownloadTask> downloadTasks = new ArrayList<>();
    /**
     * Finished tasks in the current run, reset to 0 by startDownload.
     */
    private int completedCount = 0;
    private long totalSize;

    public FontDownloadDialog(Context context) {
        super(context, R.style.foco_fonts_download_dialog);
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();

        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;

        window.setAttributes(attributes);
    }

    /**
     * Swaps the label for the spinner and disables the download area, so a second tap cannot start
     * another run while one is going.
     */
    private void setDownloading(boolean loading) {
        downloadTextView.setVisibility(loading ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        downloadLayout.setEnabled(!loading);
    }

    private void initViews() {
        closeView = findViewById(R.id.iv_close);
        cancelView = findViewById(R.id.tv_cancel);
        downloadLayout = findViewById(R.id.rl_download);
        downloadTextView = findViewById(R.id.tv_download);
        loadingView = findViewById(R.id.download_loading);

        setDownloading(false);

        closeView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
    }

    private final FileDownloadListener taskListener = new FileDownloadListener() {
        @Override
        protected boolean isInvalid() {
            return !isShowing();
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Percent for this task, rounded to a whole number: 512 of 2048 bytes gives 0.25, then
            // 25.
            float curPercent = soFarBytes / (float) totalBytes;
            float progressPercent = Math.round(curPercent * 100);
            progressMap.put(task.getId(), progressPercent);

            int size = downloadTasks.size();
            int totalProgress = 0;
            for (int i = 0, j = progressMap.size(); i < j; i++) {
                totalProgress += progressMap.valueAt(i);
            }
        }


        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // A finished task is set to 100 whatever its last progress value was.
            progressMap.put(task.getId(), 100f);
            int size = downloadTasks.size();

            int totalProgress = 0;
            for (int i = 0, j = progressMap.size(); i < j; i++) {
                totalProgress += progressMap.valueAt(i);
            }

            if (downloadListener != null) {
                // The tag holds the font id set in startDownload, so onSuccess gets the id, the
                // URL and the saved path.
                downloadListener.onSuccess(String.valueOf(task.getTag()), task.getUrl(), task.getTargetFilePath());
            }

            // 字体下载完成
            completedCount += 1;
            // Each completion adds one. With three tasks, the third call reaches 3 and triggers
            // onComplete, followed by dismiss, but only when a listener is set.
            if (completedCount >= downloadTasks.size()) {
                if (downloadListener != null) {
                    downloadListener.onComplete();
                    dismiss();
                }
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable ex) {
            // A failure in any one task pauses every task on this listener and returns the button
            // to idle before the failing URL is reported.
            resetDownload();
            if (downloadListener != null) {
                downloadListener.onError(task.getUrl(), ex);
            }
        }
    };

    /**
     * Each run starts from empty progress, count and task list, so a retry after an error does not
     * mix with the previous run.
     */
    private void startDownload() {
        if (downloadListener != null) {
            downloadListener.onStart();
        }
        setDownloading(true);

        // 字体下载
        progressMap.clear();
        completedCount = 0;
        downloadTasks.clear();
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(taskListener);
        // 添加下载列表
        if (fontUrls != null && fontUrls.size() > 0) {
            for (Map.Entry<String, String> entry : fontUrls.entrySet()) {
                String fontId = entry.getKey();
                String downloadUrl = entry.getValue();
                // Entries with an empty id or url are skipped. If none remain, nothing is queued
                // and the download is treated as complete at once.
                if (StringUtils.isEmpty(fontId) || StringUtils.isEmpty(downloadUrl)) {
                    continue;
                }

                // The target path is the cache directory plus the id: an id f1 with useTtfSuffix
                // becomes fontCacheDir plus f1.ttf.
                String filePath = AppConfig.getInstance().fontCacheDir + fontId;
                if (useTtfSuffix) {
                    filePath += ".ttf";
                }
                BaseDownloadTask baseDownloadTask = FileDownloader.getImpl()
                        .create(downloadUrl)
                        .setPath(filePath)
                        .setTag((Object) fontId);
                downloadTasks.add(baseDownloadTask);
            }
        }
        if (!downloadTasks.isEmpty()) {
            // downloadTogether runs the tasks in parallel. The retry count is set before start(),
            // which is when the queue set applies its settings to the tasks.
            queueSet.downloadTogether(downloadTasks);
            queueSet.setAutoRetryTimes(2);
            queueSet.start();
        } else {
            // With no task queued, no callback will ever arrive, so the dialog reports completion
            // itself.
            setDownloading(false);
            if (downloadListener != null) {
                downloadListener.onComplete();
                dismiss();
            }
        }
    }

    private void resetDownload() {
        setDownloading(false);
        // Pauses every task bound to taskListener, which covers the whole run since all its tasks
        // share that listener.
        FileDownloader.getImpl().pause(taskListener);
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setDownloadListener(FontDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * The map is kept by reference, read when the download starts and cleared on detach, so the
     * caller's own map is emptied too.
     */
    public void setFontUrls(Map<String, String> fontUrls, boolean useTtfSuffix) {
        this.fontUrls = fontUrls;
        this.useTtfSuffix = useTtfSuffix;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_download:
                // 下载字体
                startDownload();
                break;
            case R.id.iv_close:
            case R.id.tv_cancel:
                // Tasks are paused and the dialog closed before cancel is reported.
                resetDownload();
                dismiss();
                if (downloadListener != null) {
                    downloadListener.cancel();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_fonts_download);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setupWindow();

        initViews();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        setDownloading(false);

        // 暂停下载
        FileDownloader.getImpl().pause(taskListener);
        downloadTasks.clear();
        downloadTasks = null;

        progressMap.clear();
        progressMap = null;

        if(fontUrls != null){
            fontUrls.clear();
            fontUrls = null;
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
