/*
 * Plays a video preview on a TextureView through MediaPlayer callbacks. Once the player is
 * prepared, it reports the current position and duration to the listener and then starts playback.
 * Completion is forwarded to the listener. Errors are reported as not handled.
 */
package com.ixsatix.module.jigsawpuzzle.view.pictureEditorView;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 影集视频预览view
 */

public class PreviewVideoView extends TextureView implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    private PlaybackListener listener;

    private MediaPlayer mediaPlayer;

    public PreviewVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null)
            listener.onPlaybackCompleted();
    }


    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so MediaPlayer then calls
        // onCompletion.
        return false;
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        if (listener != null)
            listener.onPlaybackReady(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        if (mp != null) {
            // start throws IllegalStateException when the player is in an invalid state. The error
            // is printed and playback does not begin.
            try {
                mp.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public interface PlaybackListener {
        void onPlaybackReady(long currentDuration, long maximumDuration);

        void onPlaybackCompleted();
    }

}
