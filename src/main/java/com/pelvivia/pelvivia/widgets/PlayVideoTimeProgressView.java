/*
 * Overlay for a preview video, made of a top title bar, a bottom progress area with current and
 * total time, a play button and an exit button, each found by id among its children. The play and
 * pause listeners work as a pair through the play button's visibility. Tapping play hides the
 * button and calls the play listener; tapping the overlay while the button is hidden shows it
 * again and calls the pause listener. setVisibility also brings the play button back on every
 * change.
 */
package com.pelvivia.pelvivia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvivia.pelvivia.R;

public class PlayVideoTimeProgressView extends RelativeLayout {

    /**
     * Set by initViews and null until the layout holding these ids has been added, so the setters
     * below need inflation to have finished.
     */
    private View topTitleLayout;
    private View bottomProgressLayout;
    private View playView;
    private View exitView;

    private ProgressBar progressBar;
    private TextView currentTimeView, durationTimeView;
    private PreviewVideoView videoPlayer;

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

        initViews();
    }


    /**
     * The lookups run from the constructors and again once inflation has added the children, so a
     * field stays null only until its id is a child.
     */
    public void initViews() {

        topTitleLayout = findViewById(R.id.top_title_layout);

        bottomProgressLayout = findViewById(R.id.bottom_Progress_layout);

        videoPlayer = findViewById(R.id.video_player);

        exitView = findViewById(R.id.exit);

        playView = findViewById(R.id.play);

        progressBar = findViewById(R.id.progressBar);

        currentTimeView = findViewById(R.id.current_time);

        durationTimeView = findViewById(R.id.duration_time);
    }

    public void setTopTitleLayoutVisibility(boolean state) {

        // INVISIBLE keeps the title bar's space, so hiding it does not shift the rest of the
        // overlay.
        topTitleLayout.setVisibility(state ? View.VISIBLE : View.INVISIBLE);

    }

    public void setPlayButtonVisibility(boolean state) {
        playView.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The listener goes on the overlay itself, not on a child. A tap while the play button is
     * visible does nothing, and a null listener removes the overlay's click handling.
     */
    public void setPauseOnClickListener(final OnClickListener listener) {
        if (listener != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playView.getVisibility() != View.VISIBLE) {
                        // The button is shown before the listener runs, so the listener already
                        // sees it visible.
                        setPlayButtonVisibility(true);
                        listener.onClick(v);
                    }
                }
            });
        } else {
            setOnClickListener(null);
        }
    }

    public void setPlayOnClickListener(final OnClickListener listener) {

        if (listener != null) {
            playView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding the button first is what lets the next tap on the overlay reach the
                    // pause listener.
                    setPlayButtonVisibility(false);
                    listener.onClick(v);
                }
            });
        } else {
            playView.setOnClickListener(null);
        }
    }

    public void setExitListener(OnClickListener listener) {
        exitView.setOnClickListener(listener);
    }

    public void setTopTitleLayoutBackgroundColor(int backgroundColor) {
        topTitleLayout.setBackgroundColor(backgroundColor);
    }

    public void setBottomProgressLayoutBackgroundColor(int backgroundColor) {
        bottomProgressLayout.setBackgroundColor(backgroundColor);
    }


    public void setBottomProgressLayoutBackgroundDrawableId(int backgroundDrawableId) {

        bottomProgressLayout.setBackgroundResource(backgroundDrawableId);
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Guarded because the field stays null until initViews finds the play view.
        if (playView != null) {
            playView.setVisibility(View.VISIBLE);
        }
    }
}
