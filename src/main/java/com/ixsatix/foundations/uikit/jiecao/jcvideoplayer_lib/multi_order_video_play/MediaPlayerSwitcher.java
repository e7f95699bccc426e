/*
 * Routes playback calls to one of two players: a CoverMediaPlayer for still images or a real
 * MediaPlayer for video, with activePlayer naming the current one and null while nothing is ready.
 * prepareCover makes the cover player active at once, while prepareVideo builds a fresh
 * MediaPlayer that becomes active only in onPrepared. Each prepare first releases the current
 * player. The control methods return quietly when no player is active and swallow player errors.
 */
package com.ixsatix.foundations.uikit.jiecao.jcvideoplayer_lib.multi_order_video_play;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;
import android.widget.ImageView;

public class MediaPlayerSwitcher implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    /**
     * 标识覆盖图片
     */
    private CoverMediaPlayer coverPlayer = new CoverMediaPlayer();

    /**
     * 真实的媒体播放器
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * 当前播放器
     */
    private MediaPlayer activePlayer;

    /**
     * 真实播放器的准备侦听者
     */
    private MediaPlayer.OnPreparedListener preparedListener;

    /**
     * Set by the real player's completion event and cleared by a successful release.
     */
    private boolean completed = false;

    public void start() {
        if (activePlayer == null)
            return;

        try {
            activePlayer.start();
        } catch (Exception ignored) {
        }
    }

    public void setVolume(float vol) {
        if (activePlayer == null)
            return;

        activePlayer.setVolume(vol, vol);
    }

    public void seekTo(int milliseconds) {
        if (activePlayer == null)
            return;

        try {
            activePlayer.seekTo(milliseconds);
        } catch (IllegalStateException ignored) {
        }
    }

    public void prepareVideo(SurfaceTexture surfaceTexture, String path, MediaPlayer.OnPreparedListener listener) {
        release();

        preparedListener = listener;

        try {
            // The previous real player is released again even if release already did so; errors
            // from that are ignored.
            mediaPlayer.release();
        } catch (Exception ignored) {
        }

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);

            if (surfaceTexture != null) {
                Surface surface = new Surface(surfaceTexture);
                mediaPlayer.setSurface(surface);
                surface.release();
            }

            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void prepareCover(ImageView imageView, String path, int duration, MediaPlayer.OnPreparedListener listener) {
        release();

        preparedListener = listener;

        coverPlayer.prepareWithCover(imageView, path, duration, listener);
        // By now the listener has already run against the cover player passed to it directly.
        activePlayer = coverPlayer;
    }

    public void pause() {
        if (activePlayer == null)
            return;

        try {
            activePlayer.pause();
        } catch (Exception ignored) {
        }
    }

    public void release() {
        if (activePlayer == null)
            return;

        try {
            try {
                activePlayer.pause();
            } catch (Exception ignored) {
            }
            activePlayer.release();

            // These are reset only if release did not throw.
            completed = false;
            activePlayer = null;
        } catch (Exception ignored) {
        }
    }

    public int getDuration() {
        if (activePlayer != null)
            return activePlayer.getDuration();
        return 0;
    }

    public int getCurrentPosition() {
        try {
            // Once the real player has finished, its duration stands in for its position, so the
            // manager sees the clip at its end.
            if (activePlayer == mediaPlayer && completed)
                return activePlayer.getDuration();

            if (activePlayer != null)
                return activePlayer.getCurrentPosition();
        } catch (IllegalStateException ignore) {
        }
        return 0;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        completed = true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The caller's listener runs before activePlayer switches, so it must act on mp; this
        // switcher's own methods would still find no active player.
        preparedListener.onPrepared(mp);

        activePlayer = mediaPlayer;
    }
}
