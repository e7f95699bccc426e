/*
 * Video player overlay with a title bar, a bottom bar that shows progress with elapsed and total
 * time, an exit control and a play button. bindViews looks the children up by id, and
 * updateProgress posts new values to the main thread. The play button and a tap on the overlay act
 * as a toggle: tapping play hides it and forwards the click, while tapping the overlay when play
 * is hidden shows it again and forwards that click. Reaching the end of the video also shows it.
 */
package com.ixsatix.foundations.widgets.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatix.foundations.wrapper.R;

public class PlayVideoTimeProgressView extends RelativeLayout {
    private PreviewVideoView videoPlayer;
    private View play;
    private View topTitleLayout;
    private View bottomProgressLayout;
    private ProgressBar progressBar;
    private TextView currentTime;
    private TextView songTotalTimeView;
    private View exit;

    public PlayVideoTimeProgressView(Context context) {
        super(context);
        bindViews();
    }

    public PlayVideoTimeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    /**
     * Formats milliseconds as mm:ss, e.g. 125000 ms is 125 s, which gives "02:05". Seconds stay
     * below 60, so they always end up two digits; minutes are padded to two and show three from
     * 100 on.
     */
    private String generateTime(long time) {
        long totalSeconds = time / 1000;
        long m = totalSeconds / 60;
        long s = totalSeconds % 60;
        String minute = String.valueOf((int) m);
        if (minute.length() == 1) minute = "0" + minute;
        String second = String.valueOf((int) s);
        if (second.length() > 1) {
            second = second.substring(0, 2);
        } else {
            second = "0" + second;
        }
        return minute + ":" + second;

    }

    public void bindViews() {
        topTitleLayout = findViewById(R.id.top_title_layout);
        bottomProgressLayout = findViewById(R.id.bottom_Progress_layout);
        videoPlayer = findViewById(R.id.video_player);
        exit = findViewById(R.id.exit);
        play = findViewById(R.id.play);
        progressBar = findViewById(R.id.progressBar);
        currentTime = findViewById(R.id.current_time);
        songTotalTimeView = findViewById(R.id.duration_time);
    }

    public void updateProgress(long durationMs, long positionMs) {
        // Truncated percentage done: 50000 of 200000 ms gives 25. A zero duration makes the double
        // division Infinity, which casts to Integer.MAX_VALUE and shows the play button, or NaN if
        // the position is also 0, which casts to 0.
        final int progress = (int) ((positionMs / (double) durationMs) * 100);
        final String current = generateTime(positionMs);
        final String dutey = generateTime(durationMs);

        // Posting through the view's handler keeps the UI updates on the main thread. When
        // detached there is no handler, so one bound to the main Looper is used
        // instead.
        Handler handler = getHandler();
        if (handler==null) {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
                currentTime.setText(current);
                songTotalTimeView.setText(dutey);
                // The end of playback is inferred from progress alone, with no callback from the
                // player.
                if (progress >= 100) {
                    setPlayButtonVisibility(true);
                }
            }
        });
    }

    public void setBottomProgressLayoutBackgroundColor(int color) {
        bottomProgressLayout.setBackgroundColor(color);
    }

    public void setBottomProgressLayoutBackgroundDrawableId(int drawableId) {
        bottomProgressLayout.setBackgroundResource(drawableId);
    }

    public void setExitListener(OnClickListener listener) {
        exit.setOnClickListener(listener);
    }

    public void setPauseOnClickListener(final OnClickListener listener) {
        if (listener != null) {
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps count only while play is hidden; once it is visible the overlay ignores
                    // taps and the play button takes the next one.
                    if (play.getVisibility() != View.VISIBLE) {
                        setPlayButtonVisibility(true);
                        listener.onClick(v);
                    }
                }
            });
        } else {
            this.setOnClickListener(null);
        }
    }


    public void setPlayButtonVisibility(boolean show) {
        if (show) {
            play.setVisibility(View.VISIBLE);
        } else {
            play.setVisibility(View.INVISIBLE);
        }
    }

    public void setPlayOnClickListener(final OnClickListener listener) {
        if (listener != null) {
            play.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPlayButtonVisibility(false);
                    listener.onClick(v);
                }
            });
        } else {
            play.setOnClickListener(null);
        }
    }

    public void setTopTitleLayoutBackgroundColor(int color) {
        topTitleLayout.setBackgroundColor(color);
    }

    public void setTopTitleLayoutVisibility(boolean visibility) {
        if (visibility) {
            topTitleLayout.setVisibility(View.VISIBLE);
        } else {
            topTitleLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // play is assigned only in bindViews, hence the guard. Any visibility change, including
        // hiding, resets the play button to visible.
        if (play != null) {
            play.setVisibility(View.VISIBLE);
        }
    }

}
