/*
 * Modal two-button dialog built with chained setters: text and visibility are saved in fields and
 * written to the views once in onCreate, and confirm dismisses before calling the optional
 * listener.
 */
package com.ixsatix.module.ttxs.photoedit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.module.ttxs.photoedit.R;
import com.evrinia.component.album.SkipFrequentlyClickListener;

public class ConfirmDialog extends Dialog {

    /**
     * Optional; when null, confirm only dismisses.
     */
    private View.OnClickListener confirmListener;

    private String content;
    private String cancelText;
    private String confirmText;
    private boolean hideCancel;
    /**
     * No setter changes this, so the confirm button stays visible.
     */
    private boolean hideConfirm;


    private TextView contentView;
    private Button cancelButton;
    private Button confirmButton;

    /**
     * Uses the pop_dialog style.
     */
    public ConfirmDialog(Context context) {
        this(context, R.style.pop_dialog);
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Looks views up in dialog_pad_common, so it only works after setContentView.
     */
    private void bindViews() {
        contentView = findViewById(R.id.tv_content);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_ok);
    }

    /**
     * Null or empty strings keep the layout's own text. Because this runs only from onCreate,
     * setters called after the first show() do not reach the views.
     */
    private void updateViews() {
        if (StringUtils.isNotEmpty(content)) {
            contentView.setText(content);
        }
        if (StringUtils.isNotEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (StringUtils.isNotEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        cancelButton.setVisibility(hideCancel ? View.GONE : View.VISIBLE);
        confirmButton.setVisibility(hideConfirm ? View.GONE : View.VISIBLE);
    }

    private void bindClickListeners() {
        // Both buttons use SkipFrequentlyClickListener to filter rapid repeat taps.
        confirmButton.setOnClickListener(new SkipFrequentlyClickListener() {
            @Override
            protected void onSkipFrequentlyClicked(View v) {
                // The dialog is dismissed before the listener runs, so the listener always sees it
                // closed and receives confirmButton as its view.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(confirmButton);
                }
            }
        });
        cancelButton.setOnClickListener(new SkipFrequentlyClickListener() {
            @Override
            protected void onSkipFrequentlyClicked(View v) {
                dismiss();
            }
        });
    }

    public ConfirmDialog setOnConfirmListener(View.OnClickListener clickListener) {
        this.confirmListener = clickListener;
        return this;
    }

    /**
     * Each setter returns this for chaining and must be called before show() to take effect.
     */
    public ConfirmDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ConfirmDialog setCancelHidden(boolean hidden) {
        this.hideCancel = hidden;
        return this;
    }

    public ConfirmDialog setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        this.confirmText = text;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before bindViews, and bindViews before updateViews and
        // bindClickListeners, or the view fields would still be null.
        setContentView(R.layout.dialog_pad_common);
        setCanceledOnTouchOutside(false);
        // With back and outside-touch cancelling both off, only the two buttons can close the
        // dialog.
        setCancelable(false);
        bindViews();
        updateViews();
        bindClickListeners();
    }
}
