/*
 * A progress dialog whose view is built in code: onCreate lays out a horizontal row holding a
 * spinner and a message. The two setters always record their values in fields, so calls made
 * before the dialog is created still apply when onCreate builds the views. After that, they also
 * update the existing views directly.
 */
package com.ixsatix.foundations.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A waiting dialog: an optional spinning progress bar beside a message.
 */
public class GenericProgressDialog extends AlertDialog {

    private ProgressBar progressBar;
    private TextView messageView;
    /**
     * Kept so the text can be applied when the TextView is created in onCreate.
     */
    private CharSequence message;
    private boolean progressVisible = true;

    public GenericProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 24dp converted to pixels; at density 2.0 this gives 48px padding on each side, and the
        // message starts 24px right of the spinner.
        int padding = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(getContext());
        // Honors a setProgressVisiable call made before the dialog was created.
        progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
        messageView = new TextView(getContext());
        messageView.setPadding(padding / 2, 0, 0, 0);
        messageView.setText(message);
        layout.addView(progressBar);
        layout.addView(messageView);
        // The view is set before super.onCreate so AlertDialog includes it when it builds its
        // content.
        setView(layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        // Before onCreate there is no TextView yet; the stored message is used then.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setProgressVisiable(boolean visible) {
        progressVisible = visible;
        if (progressBar != null) {
            // GONE rather than INVISIBLE, so the message moves left into the spinner's space.
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
