/*
 * Wraps a VideoPlayView inflated from a layout. It forwards open, seek, play, pause and stop to
 * that view and turns its playback callbacks into two listener interfaces. While playing, a Timer
 * ticks every 200 ms and posts reportProgress to the UI thread, which passes the inner view's
 * position and the file's duration to the progress listener. The timer starts on play, seek and
 * the inner view's onPlay, and stops on pause, error, release and detach.
 */
package com.evrinia.module.mediatoolkit.videoplayer;

import android.content.Context;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.sdk.core.MediaUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PreVideoPlayerView extends RelativeLayout implements VideoPlayView.PlaybackCallback {
    private static final String TAG = PreVideoPlayerView.class.getSimpleName();

    private VideoPlayView playView;

    /**
     * Read from the file in open rather than asked of the player; getDuration and every progress
     * report return this value.
     */
    private long duration;
    private Timer timer;

    private int startPosition;
    private boolean autoPlay = true;
    private TimerTask timerTask;

    public PreVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_pre_video_player, this);
        playView = findViewById(R.id.pre_video_play_view);
        playView.setCallback(this);
    }

    /**
     * Stops the progress ticks before the inner player is stopped and released, so reports end
     * with playback.
     */
    private void releasePlayer() {
        stopProgressTimer();
        if (playView != null) {
            playView.stop();
            playView.release();
        }
    }

    @Override
    public void onPrepared() {
    }

    /**
     * Restarts the progress timer even if nothing is playing, so reports resume from the new
     * position at once.
     */
    public void seekTo(int startTime) {
        startPosition = startTime;
        if (playView != null) {
            playView.seekTo(startTime);
        }
        startProgressTimer();
    }

    public void open(Uri mUri, int startTime, boolean loop) {
        // The duration comes from the Uri's path, so open expects a Uri whose getPath names a
        // readable video file.
        duration = MediaUtils.getVideoDuration(mUri.getPath());
        playView.stop();
        startPosition = startTime;
        // The seek is only issued for a positive start and happens after the inner view opens the
        // source; the player keeps it while preparing.
        playView.open(mUri, loop);
        if (startTime > 0) {
            playView.seekTo(startTime);
        }
    }

    public void open(Uri mUri, boolean loop) {
        // A start of 0 skips the seek in the three-argument overload, so playback begins at the
        // start of the file.
        open(mUri, 0, loop);
    }

    @Override
    public void onTransformReady(TextureView textureView, Matrix matrix) {

    }

    @Override
    public void onError(Exception e) {
        stopProgressTimer();
    }

    @Override
    public void onPlay() {
        // The inner view calls this when its player reports a start, which also covers playback
        // not begun through play().
        startProgressTimer();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onBuffering() {
    }

    @Override
    public void onComplete4() {
        if (completionListener != null){
            completionListener.onComplete();
        }
    }

    protected void startProgressTimer() {
        // Stopping first means a cancelled Timer is never reused and repeated calls never stack a
        // second set of ticks. Because stopProgressTimer nulls both fields, both are always
        // rebuilt below.
        stopProgressTimer();
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread; post moves reportProgress onto the
                    // view's UI thread.
                    post(PreVideoPlayerView.this::reportProgress);
                }
            };
        }
        // First tick after 200 ms, then one every 200 ms until stopProgressTimer.
        timer.schedule(timerTask, 200, 200);
    }

    protected void stopProgressTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Nothing is reported until a listener is set. After release the inner view returns 0 for its
     * position, so a tick would report, for example, onProgressUpdate(0, 6000).
     */
    protected synchronized void reportProgress() {
        if (progressListener != null && playView != null) {
            long current = playView.getCurrentPosition();
            long all = getDuration();
            progressListener.onProgressUpdate(current, all);
        }
    }

    public void play() {
        if (playView != null) {
            playView.play();
            startProgressTimer();
        }
    }

    public boolean isPlaying() {
        return playView != null && playView.isPlaying();
    }

    /**
     * After stopPlayback releases the inner player, play() on it does nothing until open creates a
     * new player.
     */
    public void stop() {
        if (playView != null) {
            playView.stop();
        }
        stopPlayback();
    }

    public void pause() {
        if (playView != null) {
            playView.pause();
            stopProgressTimer();
        }
    }

    public void stopPlayback() {
        releasePlayer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the timer is handled here; the inner view releases its own player and Surface when
        // it is detached.
        stopProgressTimer();
    }


    private CompletionListener completionListener;

    public interface CompletionListener {
        void onComplete();
    }

    private ProgressListener progressListener;

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setProgressUpdateListener(ProgressListener progressUpdateListener) {
        this.progressListener = progressUpdateListener;
    }

    public interface ProgressListener {
        void onProgressUpdate(long current, long duration);
    }
}
