/*
 * Asks to download a set of fonts, downloads them with FileDownloader and shows their combined
 * progress in a percent ring. The panel is pinned to the bottom of the screen unless the activity
 * is landscape. Callers fill the list through setFontResources, which drops duplicate URLs and
 * sums the sizes, and then call show(). onCreate binds the views and, on Wi-Fi, starts downloading
 * at once; otherwise the OK button starts it. All tasks share one FileDownloadListener, which
 * posts each URL's percent to a main-looper Handler and marks URLs done in fontUrlStatus; once
 * every URL is done it hands the list to the FontDownloadListener and dismisses. Cancel reports
 * onError, stopping the download reports onComplete, and back or a download error report onSuccess
 * with a URL.
 */
package com.evrinia.daydaytobusiness.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.font.FontDownloadListener;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.foundations.sdk.core.OrientationUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.uikit.widget.CirclePercentView;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.evrinia.component.album.SkipFrequentlyClickListener;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.elrolix.handler.wrapper.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Downloads a list of fonts, shows their combined progress, and reports to a
 * FontDownloadListener. show() does nothing until setFontResources has produced a total size
 * above zero.
 */
public class FontDownloadDialog extends Dialog {
    /**
     * Fonts to download in insertion order, one per distinct font_url; read by startDownloads and
     * by the progress average, and emptied by resetState.
     */
    private ArrayList<FontResource> fontResources = new ArrayList<>();
    /**
     * Keyed by font_url. containsKey serves as the duplicate check in addFontResource, and
     * completed() sets the value to true; the list counts as finished only when no false value is
     * left.
     */
    private HashMap<String, Boolean> fontUrlStatus = new HashMap<>();
    private FontDownloadListener listener;
    private Context context;
    /**
     * Sum of sizes in MB, which show() requires to be above zero; setFontResources and
     * updateSizeText both recompute it from scratch.
     */
    private float totalSizeMb;
    private Button cancelButton;
    private Button okButton;
    private TextView fontSizeText;
    private CirclePercentView circlePercentView;
    private RelativeLayout downloadLayout;
    private RelativeLayout bottomRootLayout;
    private TextView cancelDownloadText;
    /**
     * Latest percent for each task URL, fed by progressHandler; a URL keeps its last value until
     * completed() posts 100.
     */
    private HashMap<String, Integer> progressByUrl = new HashMap<>();
    /**
     * Runs on the main looper with msg.obj as the URL and msg.what as a 0 to 100 percent. The
     * total divides each URL's percent by the resource count before summing, so two fonts at 50
     * and 100 give 25 + 50 = 75; integer division truncates each share, so three fonts all at 100
     * give 33 + 33 + 33 = 99.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            String content = (String) msg.obj;
            int progress = msg.what;
            int currentLength = fontResources.size();
            progressByUrl.put(content, progress);
            if (isShowing()) {
                // 总进度
                int totalProgress = 0;
                for (Map.Entry<String, Integer> entry : progressByUrl.entrySet()) {
                    totalProgress += entry.getValue() / currentLength;
                }
                updateProgress(totalProgress);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Set in onCreate from the activity's landscape state; it chooses the layout and decides
     * whether the window becomes a full-width bottom panel.
     */
    private boolean isPad;
    private final List<BaseDownloadTask> downloadTasks = new ArrayList<>();
    /**
     * One listener shared by every task, created in the constructor so that
     * pause(downloadListener) can reach all of them at once.
     */
    private FileDownloadListener downloadListener;

    public FontDownloadDialog(Context context) {
        this(context, R.style.font_download_dialog_refactor);
    }

    public FontDownloadDialog(Context context, int styleId) {
        super(context, styleId);
        this.context = context;
        this.downloadListener = createDownloadListener();
    }

    public void setDownloadCallback(FontDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores values outside 0 to 100, and does nothing before bindViews has found the ring.
     */
    private void updateProgress(int progress) {
        if (circlePercentView != null) {
            if (progress > 100 || progress < 0) {
                return;
            }

            circlePercentView.setPercent(progress);
        }
    }

    /**
     * Starts from an empty state, so each call replaces the list rather than extending it. A
     * resource whose font_url is already present is skipped and its size is not counted: two
     * entries sharing a URL at 1.5 MB each total 1.5. Resources with a font_size_mb of 0 get
     * chmod() whether or not they were added.
     */
    public void setFontResources(List<FontResource> fontResources) {
        resetState();
        this.totalSizeMb = 0.0f;
        for (FontResource fontResource : fontResources) {
            boolean isAddSuccess = addFontResource(fontResource);
            if (fontResource.font_size_mb == 0) {
                fontResource.chmod();
            }
            if (isAddSuccess) {
                totalSizeMb += fontResource.font_size_mb;
            }
        }
        // The views exist only after onCreate; before that, updateSizeText fills in the text. Here
        // the size is printed with String.valueOf, so it shows as 1.5, not the 1.50 that
        // updateSizeText writes.
        if (fontSizeText != null) {
            fontSizeText.setText(String.format(Locale.getDefault(), getContext().getString(R.string.foundation_dialog_font_download_wifi), String.valueOf(totalSizeMb)));
        }
    }

    /**
     * 添加到字体列表，返回添加
     */
    private boolean addFontResource(FontResource resource) {
        if (!fontUrlStatus.containsKey(resource.font_url)) {
            fontResources.add(resource);
            fontUrlStatus.put(resource.font_url, false);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (listener != null) {
            // Reads the first resource, so the list must not be empty; the listener gets onSuccess
            // with that URL after super has handled the back press.
            listener.onSuccess(fontResources.get(0).font_url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts context to Activity, so the dialog must be built with an Activity; isPad has to be
        // set before setupWindow and getLayoutId use it.
        this.isPad = OrientationUtils.isLandscape((Activity) context);
        // setupWindow calls requestFeature, which Android accepts only before content is set, so
        // it must run before setContentView; bindViews then runs before the methods that use the
        // views.
        setupWindow();
        setContentView(getLayoutId());
        bindViews();
        bindClickListeners();
        updateSizeText();
    }

    private void setupWindow() {
        // 获取Dialog的窗口，设置窗口宽度，并为窗口设置动画
        Window win = getWindow();
        if (win == null) {
            return;
        }
        win.requestFeature(Window.FEATURE_NO_TITLE);
        //去除顶部标题栏
        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //去除状态栏
        win.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = win.getAttributes();
        if (lp == null) {
            return;
        }
        // In landscape the window keeps its default size and position; only the other case removes
        // the decor padding and pins a full-width panel to the bottom with its own animation.
        if (!isPad) {
            // 将decorView的默认内边距去掉
            View decorView = win.getDecorView();
            if (decorView != null) {
                decorView.setPadding(0, 0, 0, 0);
            }
            // 设置宽度
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 将窗口放到最底部
            lp.gravity = Gravity.BOTTOM;
            // 设置窗口动画
            win.setWindowAnimations(R.style.font_download_dialog_style);
        }
        // 将修改后的窗口参数设置的Dialog中
        win.setAttributes(lp);
    }

    protected int getLayoutId() {
        return isPad ? R.layout.dialog_font_download_tips_pad : R.layout.dialog_font_download_tips;
    }

    private void bindViews() {
        bottomRootLayout = findViewById(R.id.rl_font_download_bottom_root);
        if (!isPad) {
            // 设置默认动画效果
            bottomRootLayout = findViewById(R.id.rl_font_download_bottom_root);
            // The panel starts shifted down by the dialog height and slides to 0 over 300 ms.
            int height = IxsatixApplication.getContext().getResources().getDimensionPixelSize(R.dimen.font_download_dialog_height);
            bottomRootLayout.setTranslationY(height);
            bottomRootLayout.animate()
                    .translationY(0)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }

        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);
        fontSizeText = findViewById(R.id.tv_font_size);
        circlePercentView = findViewById(R.id.v_circle_percent);
        downloadLayout = findViewById(R.id.rl_font_download);
        cancelDownloadText = findViewById(R.id.tv_cancel_download);
        // On Wi-Fi the confirmation panel is hidden and the progress shown straight away, to match
        // updateSizeText, which starts the downloads without waiting for OK.
        if (NetworkUtils.isWifiConnected(context)) {
            bottomRootLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {
        okButton.setOnClickListener(new SkipFrequentlyClickListener() {
            @Override
            protected void onSkipFrequentlyClicked(View v) {
                // OK reveals the progress area and starts every download.
                downloadLayout.setVisibility(View.VISIBLE);
                startDownloads();
            }
        });

        cancelButton.setOnClickListener(new SkipFrequentlyClickListener() {
            @Override
            protected void onSkipFrequentlyClicked(View v) {
                // Dismisses, reports onError, then clears the list, the statuses and any pending
                // progress messages.
                dismiss();
                if (listener != null) {
                    listener.onError();
                }
                resetState();
            }
        });

        cancelDownloadText.setOnClickListener(new SkipFrequentlyClickListener() {
            @Override
            protected void onSkipFrequentlyClicked(View v) {
                // Pauses every task bound to downloadListener, then reports onComplete rather than
                // onError.
                FileDownloader.getImpl().pause(downloadListener);
                dismiss();
                if (listener != null) {
                    listener.onComplete();
                }
                resetState();
            }
        });
    }

    private void updateSizeText() {
        // Recomputes the total from the list already filtered by setFontResources and formats it
        // with two decimals, so 1.5 shows as 1.50.
        totalSizeMb = 0.0f;
        for (FontResource resource : fontResources) {
            totalSizeMb += resource.font_size_mb;
        }

        String sizeString = String.format(Locale.getDefault(), "%.2f", totalSizeMb);
        fontSizeText.setText(String.format(context.getString(R.string.foundation_dialog_font_download_wifi), sizeString));
        if (NetworkUtils.isWifiConnected(context)) {
            startDownloads();
        }
    }

    /**
     * Leaves downloadTasks as it is.
     */
    private void resetState() {
        fontResources.clear();
        fontUrlStatus.clear();
        progressByUrl.clear();
        progressHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void show() {
        if (totalSizeMb > 0) {
            super.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key's down event instead of passing it on to
            // Dialog.
            case KeyEvent.KEYCODE_BACK: // 屏蔽返回按钮
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void startDownloads() {
        for (FontResource resource : fontResources) {
            // The target is fontCacheDir followed by font_name and .ttf, so a font named Foo goes
            // to fontCacheDir + Foo.ttf and fontCacheDir is expected to end with a separator.
            String localPath = AppConfig.getInstance().fontCacheDir + resource.font_name + ".ttf";
            final BaseDownloadTask task = FileDownloader.getImpl().create(resource.font_url)
                    .setPath(localPath)
                    .setAutoRetryTimes(2)  //错误重试
                    .setListener(downloadListener);
            downloadTasks.add(task);
            task.start();
        }
    }

    private FileDownloadListener createDownloadListener() {
        return new FileDownloadListener() {
            @Override
            protected void pending(final BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (listener != null) {
                    // pending fires for each task, so the listener may receive onStart once per
                    // font.
                    listener.onStart();
                }
                Logger.i("FontDownloadDialog", "FileDownloadListener start url = " + task.getUrl());
            }

            @Override
            protected void progress(final BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Example: 512 of 2048 bytes gives 25. An unknown total (0 or -1, no content
                // length) gives no percent, so nothing is reported.
                if (totalBytes <= 0) {
                    return;
                }
                int progress = Math.round((soFarBytes / (totalBytes * 1.0f)) * 100);
                Message msg = new Message();
                msg.obj = task.getUrl();
                msg.what = progress;
                // The percent goes to the handler for the ring, while the listener gets a 0 to 1
                // fraction, so 25 becomes 0.25.
                progressHandler.sendMessage(msg);
                if (listener != null) {
                    listener.onProgress(task.getUrl(), progress / 100f);
                }
                Logger.i("FontDownloadDialog", "FileDownloadListener  url = " + task.getUrl() + " progress = " + progress);
            }

            @Override
            protected void completed(final BaseDownloadTask task) {
                // Nothing is recorded if the host activity is finishing.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                // The URL is marked done before the scan below so that this task counts toward the
                // all-finished check; task.getUrl() must equal the font_url key stored by
                // addFontResource.
                fontUrlStatus.put(task.getUrl(), true);
                String content = task.getUrl();
                int progress = 100;
                Message msg = Message.obtain();
                msg.obj = content;
                msg.what = progress;
                // Posting 100 fixes this URL's share at full even if the last progress callback
                // reported less.
                progressHandler.sendMessage(msg);

                boolean success = true;
                for (Map.Entry<String, Boolean> entry : fontUrlStatus.entrySet()) {
                    if (!entry.getValue()) {
                        success = false;
                        break;
                    }
                }

                if (listener != null) {
                    // onDownloaded fires for each finished file; onListLoaded follows only once
                    // every URL is true.
                    listener.onDownloaded(task.getUrl(), new File(task.getTargetFilePath()));
                }
                Logger.d("FontDownloadDialog", "FileDownloadListener onSuccess url = " + task.getUrl() + " rename = " + task.getTargetFilePath());

                if (success) {
                    try {
                        if (listener != null) {
                            listener.onListLoaded(fontResources);
                        }
                        Logger.d("FontDownloadDialog", "FileDownloadListener onCompleteSuccess size =" + fontResources.size());
                        if (isShowing()) {
                            dismiss();
                        }

                        if (downloadLayout != null) {
                            downloadLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Any exception from the listener or from the dismissal goes to the crash
                        // report bridge instead of propagating into the downloader callback.
                        ShadowManager.getCrashReportBridge().postCatchedException(e);
                    }
                }
            }

            @Override
            protected void paused(final BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.d("FontDownloadDialog", "FileDownloadListener paused task =" + task.getUrl());
            }

            @Override
            protected void error(final BaseDownloadTask task, Throwable e) {
                Logger.e("FontDownloadDialog", "FileDownloadListener error task = " + task.getUrl() + " error = " + e.getMessage());
                // Shows a network-error toast and switches back to the confirmation panel so that
                // OK can restart the downloads; the listener then gets onSuccess with the failing
                // URL.
                ToastUtils.show(Toast.makeText(context, R.string.foundation_dialog_network_error, Toast.LENGTH_SHORT));
                if (downloadLayout != null) {
                    downloadLayout.setVisibility(View.GONE);
                }
                if (bottomRootLayout != null) {
                    bottomRootLayout.setVisibility(View.VISIBLE);
                }
                if (listener != null) {
                    listener.onSuccess(task.getUrl());
                }
            }

            @Override
            protected void warn(final BaseDownloadTask task) {

            }

            @Override
            protected boolean isInvalid() {
                // Once the dialog is dismissed, FileDownloader treats this listener as invalid and
                // stops delivering its callbacks.
                return !isShowing();
            }
        };
    }
}
