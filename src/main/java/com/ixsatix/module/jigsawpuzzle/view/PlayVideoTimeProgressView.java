/*
 * Overlay for video playback with a title bar, an exit button, a play button, a progress bar and
 * current and total time labels, all found by id. updateProgress formats the times and posts the
 * UI update to a handler. The play and pause click wrappers toggle the play button's visibility,
 * so each one responds only while the other has last fired.
 */
package com.ixsatix.module.jigsawpuzzle.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatix.module.jigsawpuzzle.R;
import com.ixsatix.module.jigsawpuzzle.view.pictureEditorView.PreviewVideoView;

public class PlayVideoTimeProgressView extends RelativeLayout {
    public PlayVideoTimeProgressView(Context context) {
        super(context);
        initViews();
    }

    public PlayVideoTimeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from XML exist only after inflation, so the lookups made in the constructors
        // find nothing and are repeated here.
        initViews();
    }

    private PreviewVideoView videoPlayer;
    private ProgressBar progressBar;
    private View playButton;
    private TextView currentTimeText, durationText;
    private View topTitleLayout;
    private View bottomProgressLayout;
    private View exitButton;

    /**
     * Formats milliseconds as mm:ss. Example: 125000 gives 2 minutes, padded to "02", and a 5000
     * remainder that becomes "05", so the result is "02:05"; minutes of 100 or more keep all their
     * digits.
     */
    private String formatTime(long time) {

        String min = (int) (time / 1000 / 60) + "";
        if (min.length() == 1) min = "0" + min;

        long l = time % (60 * 1000);
        String sec = (int) (l / 1000) + "";
        if (sec.length() > 1) {
            sec = sec.substring(0, 2);
        } else {
            sec = "0" + sec;
        }
        return min + ":" + sec;
    }

    public void initViews() {
        topTitleLayout = findViewById(R.id.top_title_layout);
        bottomProgressLayout = findViewById(R.id.bottom_Progress_layout);
        videoPlayer = (PreviewVideoView) findViewById(R.id.video_player);
        exitButton = findViewById(R.id.exit);
        playButton = findViewById(R.id.play);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        currentTimeText = (TextView) findViewById(R.id.current_time);
        durationText = (TextView) findViewById(R.id.duration_time);
    }


    public void updateProgress(final long total, final long current) {

        // Percent played, for example 50000 of 200000 gives 25. A total of 0 makes the double
        // division NaN or Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
        final int progress = (int) (current / (double) total * 100);
        final String totalS = formatTime(total);
        final String currentS = formatTime(current);
        // getHandler returns null while the view is detached; the fallback Handler uses the
        // calling thread's Looper.
        Handler handler = getHandler();
        if (handler == null)
            handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
                currentTimeText.setText(currentS);
                durationText.setText(totalS);
                // Reaching 100% shows the play button again.
                if (progress >= 100) {
                    playButton.setVisibility(VISIBLE);
                }
            }
        });
    }

    public void hideControls() {
        progressBar.setVisibility(GONE);
        currentTimeText.setVisibility(GONE);
        durationText.setVisibility(GONE);
        playButton.setVisibility(GONE);
    }

    public void showControls() {
        progressBar.setVisibility(VISIBLE);
        currentTimeText.setVisibility(VISIBLE);
        durationText.setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
    }

    public void setBottomProgressLayoutBackgroundColor(int resid) {
        // setBackgroundColor takes a colour value, not a resource id.
        bottomProgressLayout.setBackgroundColor(resid);
    }

    public void setBottomProgressLayoutBackgroundDrawableId(int drawableId) {
        bottomProgressLayout.setBackgroundResource(drawableId);
    }

    public void setExitListener(OnClickListener onClickListener) {
        exitButton.setOnClickListener(onClickListener);
    }

    public void setPauseOnClickListener(final OnClickListener onClickListener) {
        if (onClickListener != null)
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the overlay are forwarded only while the play button is hidden, and
                    // they show it again; the play wrapper below hides it.
                    if (playButton.getVisibility() != VISIBLE) {
                        onClickListener.onClick(v);
                        playButton.setVisibility(VISIBLE);
                    }
                }
            });
        else
            setOnClickListener(null);
    }

    /**
     * 设置播放按钮是否可见
     */
    public void setPlayButtonVisibility(boolean visibility) {
        if (visibility)
            playButton.setVisibility(VISIBLE);
        else playButton.setVisibility(GONE);
    }

    public void setPlayOnClickListener(final OnClickListener onClickListener) {
        if (onClickListener != null)
            playButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(v);
                    playButton.setVisibility(GONE);
                }
            });
        else
            playButton.setOnClickListener(null);
    }

    public void setTopTitleLayoutBackgroundColor(int resid) {
        topTitleLayout.setBackgroundColor(resid);
    }

    public void setTopTitleLayoutVisibility(boolean visibility) {
        if (visibility)
            topTitleLayout.setVisibility(VISIBLE);
        else topTitleLayout.setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        // Any visibility change on the overlay also shows the play button; the null check covers
        // calls made before initViews has found it.
        super.setVisibility(visibility);
        if (playButton != null) {
            playButton.setVisibility(VISIBLE);
        }
    }
}
