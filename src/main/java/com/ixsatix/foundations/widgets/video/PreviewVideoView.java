/*
 * A TextureView that receives a MediaPlayer's prepared, completion and error events and forwards
 * readiness and completion to a PlaybackListener.
 */
package com.ixsatix.foundations.widgets.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.TextureView;

public class PreviewVideoView extends TextureView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private MediaPlayer mediaPlayer;
    private PlaybackListener playbackListener;

    public PreviewVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playbackListener != null) {
            playbackListener.onPlaybackCompleted();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer follow the error with onCompletion, so the listener
        // sees a failure as completion.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Position and duration are reported before playback starts; a start in the wrong player
        // state is caught and only logged.
        if (playbackListener != null) {
            playbackListener.onPlaybackReady(mp.getCurrentPosition(), mp.getDuration());
        }

        if(mp!=null){
            try {
                mp.start();
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }

    }

    public interface PlaybackListener {
        void onPlaybackReady(long current, long total);

        void onPlaybackCompleted();
    }
}
