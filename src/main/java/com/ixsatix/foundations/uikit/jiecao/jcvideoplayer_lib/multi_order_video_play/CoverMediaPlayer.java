/*
 * Stands in for a MediaPlayer when a playlist item is a still image: it shows the file as a bitmap
 * in an ImageView and simulates playback with a Timer that advances a millisecond counter toward a
 * duration given by the caller. prepareWithCover must run first, because it supplies the view,
 * path and duration that showCover, release and the size getters read. start shows the cover and
 * starts the Timer, pause only clears the playing flag so Timer ticks return early, and the
 * overridden getters report the simulated position and duration.
 */
package com.ixsatix.foundations.uikit.jiecao.jcvideoplayer_lib.multi_order_video_play;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.ixsatix.foundations.uikit.jiecao.jcvideoplayer_lib.MediaUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CoverMediaPlayer extends MediaPlayer {
    /**
     * Both the Timer period and the step added per tick, so simulated time advances at the
     * real-time rate.
     */
    private final int updateIntervalMs = 100;
    private ImageView coverView;
    private String dataPath;
    private boolean playing = true;
    private int durationMs;
    private int positionMs;
    private TimerTask progressTask;
    private Timer progressTimer;
    private boolean coverShown = false;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this player.
     */
    Handler handler = new Handler();


    /**
     * 显示封面
     */
    private void showCover() {
        // The bitmap is decoded only once after each prepareWithCover reset; later seeks and
        // starts just make the view visible again.
        if (!coverShown) {
            coverShown = true;

            Bitmap cover = BitmapFactory.decodeFile(dataPath);
            coverView.setImageBitmap(cover);
        }
        coverView.setVisibility(View.VISIBLE);
    }

    private void onPlaybackFinished() {
    }

    private void updateProgress(float progress) {
    }

    /**
     * 开始播放进度定时器
     */
    private void startProgressTimer() {
        stopProgressTimer();

        // 开始定时器
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                if (!playing)
                    return;
                // 更新进度
                positionMs += updateIntervalMs;
                // Example: with durationMs 3000 the 30th tick reaches 3000, clamps, cancels the
                // Timer and posts completion; the progress posted for that tick is 1.0.
                if (positionMs >= durationMs) {
                    positionMs = durationMs;

                    stopProgressTimer();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPlaybackFinished();
                        }
                    });
                }

                final float progress = positionMs / (float) durationMs;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(progress);
                    }
                });
            }
        };
        progressTimer.schedule(progressTask, 0, updateIntervalMs);
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }

        // Because this resets the flag, any caller that restarts the timer must set playing to
        // true afterward.
        playing = false;
    }

    /**
     * 准备播放
     */
    public void prepareWithCover(ImageView imageView, String path, int duration, OnPreparedListener listener) {
        // 如果有播放，先停掉
        stopProgressTimer();

        coverShown = false;

        coverView = imageView;
        dataPath = path;
        durationMs = duration;
        positionMs = 0;

        // The listener runs synchronously before this returns and receives this player itself.
        listener.onPrepared(this);
    }

    @Override
    public int getCurrentPosition() {
        return positionMs;
    }

    @Override
    public int getDuration() {
        return durationMs;
    }

    @Override
    public int getVideoHeight() {
        int[] result = MediaUtils.getMediaSize(dataPath);
        // The helper's array is read as index 0 width and index 1 height, the same way UrlData
        // reads it.
        return result[1];
    }

    @Override
    public int getVideoWidth() {
        int[] result = MediaUtils.getMediaSize(dataPath);
        return result[0];
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void pause() {
        this.playing = false;
    }

    @Override
    public void release() {
        coverView.setImageBitmap(null);
        stopProgressTimer();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        // Only moves the counter; a running Timer continues from the new position.
        positionMs = msec;
        showCover();
    }

    @Override
    public void start() {
        showCover();

        // 开始播放
        startProgressTimer();
        // Set after startProgressTimer, because that call goes through stopProgressTimer, which
        // sets the flag to false.
        playing = true;
    }
}
