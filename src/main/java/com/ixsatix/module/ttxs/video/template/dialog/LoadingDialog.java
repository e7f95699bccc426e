/*
 * A modal loading dialog with a spinning image and an optional message, which closes itself after
 * a timeout. Each show posts a dismiss task to a Handler, and dismiss removes that task, so
 * closing early cancels the timer. Errors thrown by the window during show or dismiss are caught
 * and dropped.
 */
package com.ixsatix.module.ttxs.video.template.dialog;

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

import com.ixsatix.module.ttxs.video.template.R;

public class LoadingDialog extends Dialog {

    private ImageView loadingImage;
    private TextView messageView;
    private String message;

    public LoadingDialog(Context context) {
        super(context, R.style.Guide_Style);
    }

    /**
     * Created with the constructing thread's Looper, so the timeout runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * In milliseconds; 12000 until showLoading changes it.
     */
    private int durationMillis = 12000;
    Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public void showLoading(String message, int durationMillis) {
        this.durationMillis = durationMillis;
        // The message is read in onCreate, which runs on the first show. Later calls update the
        // shown text directly.
        this.message = message;
        if (messageView != null) {
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            messageView.setText(message);
        }
        show();
    }

    @Override
    public void dismiss() {
        // Removes every pending post of the task. Example: shows at 0 and 5000 ms, each with
        // 12000, close the dialog at 12000 ms and cancel the second timer.
        handler.removeCallbacks(dismissTask);
        try {
            super.dismiss();
        } catch (Exception e) {
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videotemplate_dialog_loading);
        this.loadingImage = findViewById(R.id.loading_image);
        this.messageView = findViewById(R.id.loading_message);

        if (TextUtils.isEmpty(this.message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(this.message);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on each show, so the spin restarts from the beginning every time.
        loadingImage.clearAnimation();
        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        rotate.setInterpolator(new LinearInterpolator());
        loadingImage.startAnimation(rotate);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e){
        }
        // Posted even when super.show threw, so the timer still fires and calls dismiss.
        handler.postDelayed(dismissTask, durationMillis);
    }
}
