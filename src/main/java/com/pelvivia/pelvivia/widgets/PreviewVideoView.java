/*
 * TextureView for previewing a video that serves as a MediaPlayer's completion, error and prepared
 * callback. Completion is passed to the PlaybackListener as onCompletion2. Once the player is
 * prepared, it reports position and duration through onProgress and then starts playback.
 */
package com.pelvivia.pelvivia.widgets;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 预览视频封装类
 */
public class PreviewVideoView extends TextureView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * Callbacks to the owner; onProgress receives the current position and the duration in the
     * milliseconds MediaPlayer reports.
     */
    public interface PlaybackListener {
        void onCompletion2();

        void onProgress(long curTime, long duration);
    }

    private PlaybackListener playbackListener;
    private MediaPlayer mediaPlayer;

    public PreviewVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (null != playbackListener) {
            playbackListener.onCompletion2();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        if (null != playbackListener) {
            playbackListener.onProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        }

        if (null != mp) {
            // start() throws IllegalStateException when the player is in the wrong state; catching
            // it keeps the prepared callback from crashing.
            try {
                mp.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
