/*
 * Hosts the playback surface and controls for the shared VideoPlayerManager playlist. init
 * inflates the layout, stacks a cover ImageView over a TextureView and registers both views, plus
 * this object as callback, with the manager. Some manager events arrive on its Timer or renderer
 * thread, so every callback handler here posts its work to the main thread before touching views
 * or the PlayerStateListener. The start button toggles between pausePlayback and
 * startPlayback(-1), and a user drag on the seek bar pauses and then seeks along the trimmed
 * timeline. The manager keeps a single callback field, so the most recently initialized view
 * receives its events.
 */
package com.ixsatix.foundations.uikit.jiecao.jcvideoplayer_lib.multi_order_video_play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixsatix.foundations.uikit.R;
import com.ixsatix.foundations.uikit.jiecao.jcvideoplayer_lib.MediaUtils;
import com.ixsatix.foundations.uikit.jiecao.jcvideoplayer_lib.PlayerStateListener;
import com.ixsatix.foundations.uikit.jiecao.jcvideoplayer_lib.multi_order_video_play.seekbar.MultiSeekBar;

public class MediaPlayView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, VideoPlayerManager.PlaybackCallback {
    private static final String TAG = MediaPlayView.class.getSimpleName();

    private ViewGroup surfaceContainer;
    private View bottomLayout;
    private ImageView startButton;
    private ProgressBar loadingBar;
    private MultiSeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private PlayerStateListener playerListener;

    public MediaPlayView(Context context) {
        super(context);
        init(context);
    }

    public MediaPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View root = View.inflate(context, R.layout.media_play_view, this);
        surfaceContainer = root.findViewById(R.id.surface_container);
        bottomLayout = root.findViewById(R.id.layout_bottom);
        startButton = root.findViewById(R.id.start);
        loadingBar = root.findViewById(R.id.loading);
        seekBar = root.findViewById(R.id.multi_seek_bar);
        currentTimeView = root.findViewById(R.id.current_time);
        totalTimeView = root.findViewById(R.id.total_time);

        TextureView textureView = new TextureView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        surfaceContainer.addView(textureView, layoutParams);

        ImageView coverImage = new ImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added after the TextureView, so when visible the cover draws over the video.
        surfaceContainer.addView(coverImage, layoutParams);

        startButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);

        VideoPlayerManager.getInstance().setTextureView(textureView);
        VideoPlayerManager.getInstance().setCoverView(coverImage);
        VideoPlayerManager.getInstance().setCallback(this);

        // Runs only here, so the bar reflects the item count at construction time.
        updateBottomLayout();
    }

    /**
     * 更新时间刻度
     */
    private void updateTimeLabels() {
        // Both labels use trimmed times: elapsed time along the trimmed items so far, and the sum
        // of every item's trimmed length.
        int progress = VideoPlayerManager.getInstance().getCutCurrentPosition();
        currentTimeView.setText(MediaUtils.formatTime(progress));

        progress = VideoPlayerManager.getInstance().getCutDuration2();
        totalTimeView.setText(MediaUtils.formatTime(progress));
    }

    /**
     * 更新底栏视图显示
     */
    private void updateBottomLayout() {
        // The count is never negative, so the two branches cover every case; the checks skip
        // redundant setVisibility calls.
        if (VideoPlayerManager.getInstance().getUrlCount() > 0) {
            if (bottomLayout.getVisibility() != VISIBLE) {
                bottomLayout.setVisibility(VISIBLE);
            }
        } else if (VideoPlayerManager.getInstance().getUrlCount() == 0) {
            if (bottomLayout.getVisibility() == VISIBLE) {
                bottomLayout.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 显示加载中动画
     */
    private void showLoading() {
        post(new Runnable() {
            @Override
            public void run() {
                if (loadingBar != null) {
                    loadingBar.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * 隐藏加载中动画
     */
    private void hideLoading() {
        // Posted because the manager calls onLoadingEnd from its renderer thread.
        post(new Runnable() {
            @Override
            public void run() {
                if (loadingBar != null) {
                    loadingBar.setVisibility(GONE);
                }
            }
        });
    }

    @Override
    public void onLoadingStart() {
        showLoading();
    }

    @Override
    public void onPlayProgress(final float progress) {
        // Progress arrives on the manager's Timer thread, so the UI update is posted.
        post(new Runnable() {
            @Override
            public void run() {
                // The 0 to 1 fraction is scaled to 0 to 100, e.g. 0.456 becomes 46; a programmatic
                // setProgress reports fromUser false, so onProgressChanged does not seek in
                // response.
                seekBar.setProgress(Math.round(progress * 100));
                updateTimeLabels();
            }
        });
    }

    /**
     * 开始或继续视频播放
     */
    public void startPlayback(final int index) {
        // Resume or start is chosen from the paused state before the manager call, since playIndex
        // and resume change that state.
        if (playerListener != null && VideoPlayerManager.getInstance().isPaused()) {
            playerListener.onPlayResume();
        } else if (playerListener != null) {
            playerListener.onPlayStart();
        }

        // A non-negative index plays that item from its trim start; -1, as the start button sends,
        // resumes a pause or continues after currentIndex.
        if (index >= 0) {
            VideoPlayerManager.getInstance().playIndex(index);
        } else {
            VideoPlayerManager.getInstance().resume();
        }

        startButton.setImageResource(R.drawable.jc_click_alpha_pause_selector);
    }

    @Override
    public void onCutProgress(final int cutIndex, final float progress) {
        if (playerListener != null)
            post(new Runnable() {
                @Override
                public void run() {
                    // Per-item progress is reported as a percentage out of a fixed maximum of 100.
                    playerListener.onPlayProgress(cutIndex, 100, Math.round(progress * 100));
                }
            });
    }

    @Override
    public void onLoadingEnd() {
        hideLoading();
    }

    @Override
    public void onPlayCompleted() {
        // The manager has already stopped before calling this, so isPlaying is false and
        // pausePlayback only switches the icon; both steps happen only when a listener is set.
        if (playerListener != null)
            post(new Runnable() {
                @Override
                public void run() {
                    playerListener.onPlayComplete();
                    pausePlayback();
                }
            });
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        // The pause event fires only on a real transition from playing, but the icon is reset in
        // every case.
        if (VideoPlayerManager.getInstance().isPlaying()) {
            VideoPlayerManager.getInstance().pause();
            if (playerListener != null) playerListener.onPlayPause();
        }

        startButton.setImageResource(R.drawable.jc_click_alpha_play_selector);
    }

    /**
     * Untrimmed: earlier items count with their full durations, unlike getCutCurrentPosition.
     */
    public int getCurrentPosition() {
        return VideoPlayerManager.getInstance().getCurrentPosition();
    }

    @SuppressWarnings("WeakerAccess")
    public int getCutCurrentPosition() {
        return VideoPlayerManager.getInstance().getCutCurrentPosition();
    }

    /**
     * 获取剪切过的视频时长
     */
    public int getCutDuration() {
        return VideoPlayerManager.getInstance().getCutDuration2();
    }

    public int getUrlCount() {
        return VideoPlayerManager.getInstance().getUrlCount();
    }

    /**
     * 获取音量
     */
    public float getVolume() {
        return VideoPlayerManager.getInstance().getVolume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start) {
            if (VideoPlayerManager.getInstance().isPlaying()) {
                pausePlayback();
            } else {
                startPlayback(-1);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; updates made by onPlayProgress arrive with fromUser false.
        if (fromUser) {
            // 自动暂停
            pausePlayback();

            // Example: progress 30 with max 100 gives 0.3, which the manager maps to 30 percent of
            // the summed trimmed duration.
            float percent = (float) progress / seekBar.getMax();
            VideoPlayerManager.getInstance().seekByProgress(percent);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setBottomProcessLayoutVisible(int visible) {
        bottomLayout.setVisibility(visible);
    }

    public void setMediaPlayerListener(PlayerStateListener MediaPlayerListener) {
        this.playerListener = MediaPlayerListener;
    }

    public void setVolume(float volume) {
        VideoPlayerManager.getInstance().setVolume(volume);
    }
}
