/*
 * Shows a dialog pinned to the bottom of the screen at full width, with a positive and a negative
 * button, and reports which one was pressed through a single listener. onCreate sets the layout
 * and blocks closing by outside touches before it looks up views, since the lookups need the
 * inflated layout. Each click on either button closes the dialog, whether or not a listener is
 * set.
 */
package com.evrinia.module.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvivia.pelvivia.R;

/**
 * Confirm dialog including two buttons and title, content.
 */

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private LinearLayout titleLayout;
    private TextView titleView;
    private TextView contentView;
    private TextView positiveButton;
    private TextView negativeButton;

    /**
     * May be null; clicks then only dismiss.
     */
    private OnConfirmClickListener clickListener;

    public ConfirmDialog(Context context) {
        super(context);
    }

    private void initViews() {
        // These lookups find views only after setContentView, which is why initViews runs at the
        // end of onCreate.
        titleLayout = findViewById(R.id.ll_dialog_gd_title);
        titleView = findViewById(com.ixsatix.video.R.id.tv_dialog_gd_title);
        contentView = findViewById(com.ixsatix.video.R.id.tv_dialog_gd_content);
        positiveButton = findViewById(R.id.tv_dialog_gd_positive);
        negativeButton = findViewById(R.id.tv_dialog_gd_negative);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        // The window is pinned to the bottom and stretched to full width, with height following
        // the content; a null window skips this.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The listener is chosen by view id and runs before dismiss, while the dialog is still
            // showing.
            int id = v.getId();
            if (id == R.id.tv_dialog_gd_positive) {
                clickListener.onPositiveClick();
            } else if (id == R.id.tv_dialog_gd_negative) {
                clickListener.onNegativeClick();
            }
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_gao_ding_normal);
        // A tap outside the dialog does not close it.
        setCanceledOnTouchOutside(false);

        initViews();
    }

    /**
     * Replaces any earlier listener; onClick reads the field at click time, so it may be set
     * before or after show.
     */
    public void setOnCloseListener(OnConfirmClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnConfirmClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
