/*
 * Wraps VideoView so the playback of one video is reported to a single Callback. Prepared,
 * completed and error events arrive through listeners set in the constructor. start, pause and
 * stop report after the player call returns. The loop flag is read only when the player is
 * prepared, so it must be set before the source. release stops playback and drops the callback, so
 * later events reach no listener.
 */
package com.ixsatix.module.xsbcamera.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Plays one video (a recorded clip, a guide video) and reports its playback to a Callback.
 */
public class VideoPlayerView extends VideoView {
    private Callback callback;
    private boolean loop;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(mp -> {
            // Looping is applied on each prepare, from the flag's value at that moment.
            mp.setLooping(loop);
            if (callback != null) {
                callback.onPrepared(this);
            }
        });
        setOnCompletionListener(mp -> {
            if (callback != null) {
                callback.onCompleted(this);
            }
        });
        setOnErrorListener((mp, what, extra) -> {
            if (callback != null) {
                callback.onError(this, new Exception("media player error " + what + "/" + extra));
            }
            // Returning true marks the error as handled, so VideoView shows no error dialog and
            // the completion listener is not called for it.
            return true;
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Takes effect for the next source that is set. */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /** Sets the video and starts playing it. */
    public void setSource(Uri uri) {
        setVideoURI(uri);
        // The view starts right away; the player begins once it is prepared, and onStarted is
        // reported at this call.
        start();
    }

    public void seekTo(long millis) {
        // Values beyond int range wrap in the cast.
        seekTo((int) millis);
    }

    @Override
    public void start() {
        super.start();
        if (callback != null) {
            callback.onStarted(this);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (callback != null) {
            callback.onPaused(this);
        }
    }

    public void stop() {
        stopPlayback();
        if (callback != null) {
            callback.onStopped(this);
        }
    }

    public void release() {
        stopPlayback();
        // Clearing the callback means any events still pending after this call are not reported.
        callback = null;
    }

    public interface Callback {
        void onStarted(VideoPlayerView view);

        void onPaused(VideoPlayerView view);

        void onCompleted(VideoPlayerView view);

        void onBufferingUpdate(int value);

        void onPrepared(VideoPlayerView view);

        void onStopped(VideoPlayerView view);

        void onError(VideoPlayerView view, Exception e);
    }
}
