/*
 * Recording button whose background is a ProgressDrawable in red and black. startTimer drives a
 * looping animation from a background java.util.Timer, posting each step to the UI thread;
 * stopTimer resets the drawable and cancels the timer, and setProgress sets the drawable's
 * separate progress value directly.
 */
package com.evrinia.xsbcamera.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixsatix.ab.R;

import java.util.Timer;
import java.util.TimerTask;

public class RecodingButton extends AppCompatImageView {

    /**
     * Static, so every instance shares the colors loaded by the latest constructor.
     */
    private static int redColor;
    private static int blackColor;
    private Timer timer;
    private ProgressDrawable drawable;

    public RecodingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        redColor = context.getResources().getColor(R.color.red_ff0b33);
        blackColor = context.getResources().getColor(R.color.black_0a0d0f);
        initDrawable();
    }

    //切换到主线程刷新UI
    private void updateProgress(final float progress) {
        post(new Runnable() {
            @Override
            public void run() {
                drawable.setAnimationProgress(progress);
            }
        });
    }

    private void initDrawable() {
        ProgressDrawable.ProgressDrawableBuilder builder = new ProgressDrawable.ProgressDrawableBuilder();
        builder.setProgressColor(redColor)
            .setCenterColor(redColor)
            .setTrackColor(blackColor)
            .setSizes(60, 10, 10)
            .setStrokeWidth(8);
        drawable = builder.build();
        setBackgroundDrawable(drawable);
    }

    public void startTimer() {
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public int progress = 0;

            public void run() {
                progress += 25;
                // Each 25 ms tick adds 25 of 1500, so one cycle lasts 1.5 s; after 30 ticks the
                // progress is 0.5.
                float result = progress / 1500.0f;
                // Sends exactly 1f rather than a computed float, and the next tick starts over at
                // 25/1500.
                if (progress == 1500) {
                    // 一个循环到头后，重置状态复用
                    progress = 0;
                    updateProgress(1f);
                } else {
                    updateProgress(result);
                }
            }
        };

        timer.schedule(task, 0, 25);
    }

    public void stopTimer() {
        drawable.reset();

        // Without a prior startTimer only the drawable is reset.
        if (null != timer) {
            timer.cancel();
        }
    }

    public void setProgress(float progress) {
        drawable.setProgress(progress);
    }
}
