/*
 * A loading dialog that spins an image, can show a message, and can close itself after a timeout.
 * Each show method first removes any pending dismiss task, so a timer from an earlier show cannot
 * close the new one, and then sets the duration and message. show posts the dismiss task when the
 * duration is above zero, and dismiss removes it. The message view exists only after the first
 * show has run onCreate.
 */
package com.evrinia.module.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatix.ab.R;

/**
 * Dialog used to indicate loading operation.
 */

public class LoadingDialog extends Dialog {
    private ImageView imageView;
    private TextView messageView;
    private String message;

    /**
     * Created on the constructing thread, so the timeout runs on that thread's looper.
     */
    Handler handler = new Handler();
    /**
     * Auto-dismiss delay in milliseconds, where 0 or less turns it off; the 12000 default applies
     * to a plain show made before any show method sets a value.
     */
    private int duration = 12000;

    public LoadingDialog(Context context) {
        super(context, R.style.Guide_Style);
    }

    Runnable dismissTask = this::onDismissTimeout;

    private void onDismissTimeout() {
        dismiss();
    }

    public void showLoading() {
        handler.removeCallbacks(dismissTask);

        this.message = getContext().getString(com.pelvivia.pelvivia.R.string.video_template_loading);
        // Zero keeps this dialog open until it is dismissed; super.show is called directly, so the
        // override's timer step is skipped.
        this.duration = 0;

        try {
            super.show();
        } catch (Exception e) {
            // consume exception
        }
    }

    /**
     * Shows the dialog with no message text and closes it after the given number of milliseconds.
     */
    public void showWithDuration(int duration) {
        handler.removeCallbacks(dismissTask);

        this.duration = duration;
        this.message = "";

        show();
    }

    public void showWithMessage(String message, int duration) {
        handler.removeCallbacks(dismissTask);

        this.duration = duration;
        this.message = message;
        // Before the first show this view does not exist yet; onCreate then applies the stored
        // message.
        if (messageView != null) {
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            messageView.setText(message);
        }

        show();
    }

    @Override
    public void dismiss() {
        // Cancelling here means a manual dismiss leaves no task behind to fire during a later
        // show.
        handler.removeCallbacks(dismissTask);
        try {
            super.dismiss();
        } catch (Exception e) {
            // consume exception
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.pelvivia.pelvivia.R.layout.commonui_dialog_loading);

        imageView = findViewById(R.id.loading_image);
        messageView = findViewById(R.id.loading_message);

        // onCreate runs once, on the first show; showWithMessage sets later messages directly.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs on every show, so the rotation is cleared and restarted rather than
        // stacked.
        imageView.clearAnimation();

        Animation anim = AnimationUtils.loadAnimation(getContext(), com.pelvivia.pelvivia.R.anim.rotate);
        anim.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(anim);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            // consume exception
        }

        // The timer is posted even if the show attempt above threw.
        if (duration > 0) {
            handler.postDelayed(dismissTask, duration);
        }
    }
}
