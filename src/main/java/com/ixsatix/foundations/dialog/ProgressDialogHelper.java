/*
 * Shows and hides a single progress dialog for one activity, sending all dialog work through
 * runOnUiThread so callers on any thread reach it on the UI thread.
 */
package com.ixsatix.foundations.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ProgressDialogHelper {
    private Activity activity;
    private AlertDialog progressDialog;

    public ProgressDialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The reference is cleared only when the dialog was showing and the activity is not finishing;
     * otherwise it is kept.
     */
    public void dismissProgress() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    if (progressDialog.isShowing() && !activity.isFinishing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        });
    }

    public void showProgress(final String message, final boolean cancelable, final DialogInterface.OnCancelListener onCancelListener, final boolean showProgressBar) {
        // Both runnables go through runOnUiThread, which runs at once on the UI thread and queues
        // in order otherwise, so the old dialog is handled before the new one is created.
        dismissProgress();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    progressDialog = new GenericProgressDialog(activity);
                    progressDialog.setMessage(message);
                    ((GenericProgressDialog) progressDialog).setProgressVisiable(showProgressBar);
                    progressDialog.setCancelable(cancelable);
                    progressDialog.setOnCancelListener(onCancelListener);
                    progressDialog.setOwnerActivity(activity);
                    progressDialog.show();
                    // Set after show, so touches outside never cancel the dialog even when
                    // cancelable is true; the back key still can.
                    progressDialog.setCanceledOnTouchOutside(false);
                }
            }
        });
    }
}
