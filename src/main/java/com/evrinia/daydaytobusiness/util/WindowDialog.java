/*
 * Wraps a Dialog that shows a given view along the bottom of the screen at full display width, on
 * a transparent style. The constructor builds the dialog and routes its cancel and dismiss events
 * to optional listeners. show and dismiss guard against repeat calls by checking isShowing.
 * Listeners are read when the event fires, so they can be set any time before it.
 */
package com.evrinia.daydaytobusiness.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixsatix.ab.R;

public class WindowDialog {
    Activity activity;
    Dialog dialog = null;
    private final View view;

    private DismissListener dismissListener;

    private CancelListener cancelListener;

    public WindowDialog(Activity activity, View contentView) {
        this.activity = activity;
        this.view = contentView;

        dialog = new Dialog(activity, R.style.dialog_transparent);
        dialog.setContentView(view);
        // Touching outside cancels the dialog; on Android a cancel also dismisses it, so the
        // cancel listener fires and then the dismiss listener.
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        window.setGravity(gravity);

        WindowManager.LayoutParams layoutParams = buildWindowParams(dialog);
        window.setAttributes(layoutParams);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onDialogCancel();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDialogDismiss();
                }
            }
        });
    }

    /**
     * Reuses the window's current attributes and overrides only the width, setting it to the
     * default display's width in pixels; it reads activity, so it works only while activity is
     * set.
     */
    WindowManager.LayoutParams buildWindowParams(Dialog dialog) {
        WindowManager.LayoutParams lp;
        Display display = activity.getWindowManager().getDefaultDisplay();
        lp = dialog.getWindow().getAttributes();

        lp.width = display.getWidth();
        return lp;
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;

    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // The activity reference is dropped only on this path; a back press or an outside
            // touch dismisses the dialog directly and keeps it.
            activity = null;
        }

    }

    public void setOnDialogCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    public void setOnDialogDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public interface DismissListener {


        /**
         * dialog消失监听
         */
        void onDialogDismiss();
    }


    public interface CancelListener {


        /**
         * dialog取消监听
         */
        void onDialogCancel();
    }
}
