/*
 * A bottom-anchored dialog, sized to screen width, whose panel slides up when the dialog is
 * created. Its ok and cancel buttons both dismiss it, and cancel also reports to the listener set
 * through setOnClickListener. The back key is consumed, so the buttons are the only way to close
 * it.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.ttxs.photo.template.R;
import com.evrinia.component.album.SkipFrequentlyClickListener;

public class FontDownloadDialog extends Dialog {
    private Button cancelButton;
    private Button okButton;
    private View.OnClickListener clickListener;
    /**
     * Held from the constructor to measure the screen width in onCreate.
     */
    private Activity activity;

    public FontDownloadDialog(Context context) {
        this(context, R.style.font_download_dialog_refactor);
    }

    /**
     * The cast requires an Activity context; any other Context throws ClassCastException here.
     */
    private FontDownloadDialog(Context context, int theme) {
        super(context, theme);
        this.activity = (Activity) context;
    }

    /**
     * Must run after setContentView, since it looks up views in the dialog's layout.
     */
    private void initViews() {
        final RelativeLayout ll_bottom = findViewById(R.id.rl_font_download_bottom_root);
        int height = IxsatixApplication.getContext().getResources().getDimensionPixelSize(R.dimen.font_download_dialog_height);
        // Starts the panel shifted down by the dialog height, then animates it to its laid-out
        // place over 300 ms, slowing toward the end; with a 600 px height it moves from 600 to 0.
        ll_bottom.setTranslationY(height);
        ll_bottom.animate().translationY(0).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();

        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);
    }

    /**
     * Only the cancel button notifies the external listener, after dismissing. Both go through
     * SkipFrequentlyClickListener.
     */
    private void initListeners() {
        okButton.setOnClickListener(new SkipFrequentlyClickListener() {
            @Override
            protected void onSkipFrequentlyClicked(View v) {
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new SkipFrequentlyClickListener() {
            @Override
            protected void onSkipFrequentlyClicked(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(okButton);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit_template);
        Window dialogWindow = getWindow();
        // The window may be null, so width and gravity are set only when it exists.
        if (!(dialogWindow == null)) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Screen width plus bottom gravity makes the dialog span the screen and sit at its
            // bottom edge.
            lp.width = DensityUtils.getScreenWidth(activity);
            lp.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(lp);
        }

        // Views are looked up before listeners are attached, because initListeners uses both
        // button fields.
        initViews();
        initListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key, so it neither dismisses nor cancels the
            // dialog; other keys get the default handling.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Read at the moment of the cancel click, so it can be set before or after show; null means no
     * notification.
     */
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
