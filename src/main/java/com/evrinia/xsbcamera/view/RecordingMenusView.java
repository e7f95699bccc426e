/*
 * Menu shown while recording. startRecording records the start time and starts the button
 * animation; startCountdown records the start time and runs a countdown that ticks every 100 ms,
 * updating the label and the button's progress, and ends recording when it expires. A click on the
 * button ends recording only once recordLimitSeconds have passed since the last start, otherwise
 * it shows a toast.
 */
package com.evrinia.xsbcamera.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatix.ab.R;
import com.elrolix.handler.wrapper.ToastUtils;

/**
 * 录制中菜单view
 */
public class RecordingMenusView extends RelativeLayout {

    /**
     * Static, shared by all instances and set by the latest constructor.
     */
    private static String timeFormat;
    private RecodingButton takeVideoButton;
    private TextView countdownInfo;
    /**
     * Minimum recording time in seconds, used by the click check and to format the toast.
     */
    private int recordLimitSeconds = 2;
    private CountDownTimer countDownTimer;
    private float totalSeconds;
    private float remainingSeconds;
    private RecordingListener listener;
    private long lastStartTime;

    public RecordingMenusView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_recording_menus, this, true);
        Resources resources = context.getResources();
        timeFormat = resources.getString(R.string.time_second_float);
        countdownInfo = findViewById(R.id.countdown_info);
        takeVideoButton = findViewById(R.id.take_video_btn);
        takeVideoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping is allowed only more than recordLimitSeconds after the last start. Earlier clicks
                // just show a toast and recording continues.
                long timeInterval = System.currentTimeMillis() - lastStartTime;
                // With the default limit of 2, a click 1500 ms after start shows the toast and one
                // at 2100 ms stops recording.
                if (timeInterval > recordLimitSeconds * 1000L) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (null != listener) {
                        listener.onRecordingFinished();
                    }
                    takeVideoButton.stopTimer();
                } else {
                    ToastUtils.show(Toast.makeText(context, String.format(context.getResources().getString(R.string.record_time_limit), recordLimitSeconds), Toast.LENGTH_SHORT));
                }
            }
        });
    }

    /**
     * The label shows the seconds passed in, but the progress reads the fields when the post runs:
     * total 10 and remaining 7.5 give 0.25.
     */
    private void updateCountdown(final float seconds) {
        post(new Runnable() {
            @Override
            public void run() {
                countdownInfo.setText(String.format(timeFormat, seconds));
                takeVideoButton.setProgress((totalSeconds - remainingSeconds) / totalSeconds);
            }
        });
    }

    public void startRecording() {
        lastStartTime = System.currentTimeMillis();
        takeVideoButton.startTimer();
    }

    /**
     * totalTime is in milliseconds; zero or less does nothing, not even resetting the start time.
     */
    public void startCountdown(int totalTime) {
        if (totalTime > 0) {
            lastStartTime = System.currentTimeMillis();
            totalSeconds = totalTime / 1000.0f;
            remainingSeconds = totalTime / 1000.0f;
            countdownInfo.setVisibility(View.VISIBLE);
            countDownTimer = new CountDownTimer(totalTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Counts ticks rather than using millisUntilFinished, so each tick takes
                    // exactly 0.1 s off: 10000 ms starts at 10.0 and reads 9.9 after the first
                    // tick.
                    remainingSeconds = remainingSeconds - 0.1f;
                    updateCountdown(remainingSeconds);
                }

                @Override
                public void onFinish() {
                    listener.onRecordingFinished();
                    takeVideoButton.stopTimer();
                }
            };
            countDownTimer.start();
        }
    }

    public void setCameraRecodingListener(RecordingListener listener) {
        this.listener = listener;
    }

    /**
     * 设置最少录制时间
     */
    public void setRecordLimitTime(int recordLimitSeconds) {
        // In seconds; read on each click, so it affects clicks after this call.
        this.recordLimitSeconds = recordLimitSeconds;
    }

    public interface RecordingListener {
        void onRecordingFinished();
    }

}
