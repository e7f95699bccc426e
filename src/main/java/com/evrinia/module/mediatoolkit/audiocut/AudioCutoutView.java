/*
 * Wraps a waveform slide view with two labels showing the start and end of the cut window.
 * setAudio either loads a new file into the slide view, surrounded by load callbacks, or just
 * moves the window for the file already loaded. While the user drags, the labels follow every
 * slide change. The final positions go to the TrackSlideListener only when a slide finishes.
 */
package com.evrinia.module.mediatoolkit.audiocut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.sdk.core.DateUtils;

/**
 * 封装整个截取视图，例如开始/结束时间和波形滑动视图
 */
public class AudioCutoutView extends FrameLayout {
    private static final String TAG = AudioCutoutView.class.getSimpleName();
    /**
     * Receives the load start and end events and the finished-slide positions. It may be null, and
     * then those events are dropped.
     */
    private TrackSlideListener trackListener;
    /**
     * Path last given to the slide view; a repeat call with the same path only repositions the
     * window.
     */
    private String audioPath;

    public AudioCutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = inflate(context, R.layout.view_audio_cut_out, this);
        startTimeView = root.findViewById(com.ixsatix.video.R.id.start_time);
        endTimeView = root.findViewById(R.id.end_time);
        slideView = root.findViewById(R.id.msv_medis_slide_view);
    }

    /**
     * if it is new audio src to load ,load wave
     */
    public void setAudio(String audioPath, int duration, int startTime) {
        // audioPath must not be null, because equals is called on it. For a repeated path the
        // duration argument is not applied, so the copy count laid out on the first call stays.
        if (!audioPath.equals(this.audioPath)) {
            if (trackListener != null) {
                trackListener.onLoadStart();
            }
            this.audioPath = audioPath;
            slideView.setAudio(audioPath, duration, startTime);
            if (trackListener != null) {
                // slideView.setAudio returns once the layout is built and decoding has been
                // started in the background. This means onLoadEnd arrives before the waveform is
                // drawn.
                trackListener.onLoadEnd();
            }
        } else {
            slideView.setPosition(startTime);
        }
    }

    protected TextView startTimeView;

    protected TextView endTimeView;

    protected MediaSlideView slideView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        slideView.setOnSlideListener(new MediaSlideView.SlideListener() {
            @Override
            public void onSlideChanged(long startPos, long endPos, boolean ignoreCalculate) {
                // Positions are divided by 1000 and truncated before formatting, so 61500 is
                // passed as 61.
                startTimeView.setText(DateUtils.formatDuration((int) (startPos / 1000f)));
                endTimeView.setText(DateUtils.formatDuration((int) (endPos / 1000f)));
            }

            @Override
            public void onSlideFinished(long startPos, long endPos, boolean ignoreCalculate) {
                // Only finished slides reach the outer listener; live changes update just the
                // labels.
                if (null != trackListener) {
                    trackListener.onSlideChanged(startPos, endPos, ignoreCalculate);
                }
            }
        });
    }

    /**
     * will trigger every time we dropped our finger
     */
    public void setAudioTrackSlideListener(TrackSlideListener slideListener) {
        this.trackListener = slideListener;
    }

    public interface TrackSlideListener extends LoadCallback {
        void onSlideChanged(long startPos, long endPos, boolean ignoreCalculate);
    }

    public interface LoadCallback {
        void onLoadStart();

        void onLoadEnd();
    }
}
