/*
 * Bottom-anchored dialog that asks the user to confirm a font download and cannot be closed by
 * back press or outside touch. Tapping the download area swaps its label for a spinner, disables
 * it and calls onDownload; the close icon and cancel text call onCancel and dismiss. The views are
 * looked up in onCreate, so setAutoDownload must be called before the first show, and setLoading
 * works only after that. Detaching from the window returns the button to its idle state.
 */
package com.pelvivia.pelvivia.widgets.font;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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

/**
 * 字体下载确认对话框
 */

public class FontConfirmDialog extends Dialog implements View.OnClickListener {

    private ImageView closeView;
    private TextView cancelView;
    private RelativeLayout downloadLayout;
    private TextView downloadTextView;
    private ProgressBar loadingView;

    /**
     * Read once, in initViews during onCreate. When true, the dialog opens already in the loading
     * state without calling onDownload.
     */
    private boolean autoDownload;
    private DownloadClickListener clickListener;
    private float progress;

    public FontConfirmDialog(Context context) {
        super(context, R.style.foco_fonts_download_dialog);
    }

    /**
     * Full width, height wrapping the content, pinned to the bottom of the screen; it runs after
     * setContentView in onCreate.
     */
    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();

        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;

        window.setAttributes(attributes);
    }

    private void initViews() {
        closeView = findViewById(R.id.iv_close);
        cancelView = findViewById(R.id.tv_cancel);
        downloadLayout = findViewById(R.id.rl_download);
        downloadTextView = findViewById(R.id.tv_download);
        loadingView = findViewById(R.id.download_loading);

        // Starts idle, whatever the layout declares, before any listener is wired.
        setLoading(false);

        closeView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);

        if (autoDownload) {
            startDownload();
        }
    }

    /**
     * Changes only the button state; the onDownload callback is sent from onClick, not from here.
     */
    private void startDownload() {
        setLoading(true);
    }

    /**
     * 重置并隐藏
     */
    public void resetAndDismiss() {
        // Resetting first means the same instance shows up idle if it is shown again, since
        // onCreate does not rerun.
        setLoading(false);
        if ( isShowing()) {
            dismiss();
        }
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * The label and spinner swap visibility, and the download area is disabled while loading so a
     * second tap cannot fire onDownload again. Calling this before onCreate finds the view fields
     * null.
     */
    public void setLoading(boolean loading) {
        downloadTextView.setVisibility(loading ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        downloadLayout.setEnabled(!loading);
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
                // 确认下载回调
                if (clickListener != null) {
                    clickListener.onDownload();
                }
                break;
            // Close and cancel share one path, in which onCancel runs before dismiss.
            case R.id.iv_close:
            case R.id.tv_cancel:
                // 取消下载回调
                if (clickListener != null) {
                    clickListener.onCancel();
                }
                dismiss();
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

        setLoading(false);
    }

    public void setOnFontDownloadClickListener(DownloadClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void show() {
        super.show();
    }

    public interface DownloadClickListener {
        void onDownload();
        void onCancel();
    }
}
