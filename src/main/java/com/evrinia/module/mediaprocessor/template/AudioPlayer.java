/*
 * Plays one audio file through a MediaPlayer, optionally limited to a window: load prepares the
 * player and stores the start and length, seekTo seeks there and starts playing, and play arms a
 * Timer that pauses at the end of the window and restarts it when looping. pause and release
 * cancel that timer, and every load releases the previous player first. An optional PlayerListener
 * hears completion, seek, pause and release.
 */
package com.evrinia.module.mediaprocessor.template;

import android.media.MediaPlayer;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer {
    private MediaPlayer player;
    /**
     * Length of the play window in milliseconds; 0 or less means play sets no timer.
     */
    private int playLimit;
    private int startPosition;//开始位置
    /**
     * Created by play and cancelled and nulled by pause and release; a pending task acts only
     * while this still holds its own timer.
     */
    private Timer timer;
    private String dataPath;
    private PlayerListener listener;

    public AudioPlayer() {

    }

    public void setVolume(float volume) {
        try {
            if (player != null) {
                player.setVolume(volume, volume);
            }
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Prepares synchronously but does not start playback, so callers begin with seekTo. An empty
     * path still releases the old player and leaves none. On IOException the half-built player is
     * freed and the start position and limit keep their old values.
     */
    public synchronized void load(@Nullable String path, int st, int duration, float volume, boolean loop) {
        this.dataPath = path;
        try {
            release();
            if (!TextUtils.isEmpty(path)) {
                player = new MediaPlayer();
                player.setDataSource(path);
                player.setVolume(volume, volume);
                player.setLooping(loop);
                player.prepare();
                this.startPosition = st;
                this.playLimit = duration;
                player.setOnCompletionListener(this::onPlaybackCompleted);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    private void onPlaybackCompleted(MediaPlayer mediaPlayer) {
        if (listener != null) {
            listener.onCompleted();
        }
    }

    /**
     * msec is stored even during playback, where it only changes where the next looping restart
     * begins; only a paused or unstarted player is seeked, played and reported through onSeeked.
     */
    public void seekTo(int msec) {
        startPosition = msec;
        try {
            if (player != null && !player.isPlaying()) {
                player.seekTo(startPosition);
                play();
                if (listener != null) {
                    listener.onSeeked();
                }
            }
        } catch (IllegalStateException ignored) {
        }
    }

    public boolean isPlaying() {
        try {
            return (player != null && player.isPlaying());
        } catch (IllegalStateException ignored) {
            return false;
        }
    }

    public void pause() {
        if (timer != null) {//强制停止时,取消定时器
            timer.cancel();
            timer = null;
        }
        if (player != null && player.isPlaying()) {
            player.pause();
            if (listener != null) {
                listener.onPaused();
            }
        }
    }

    /**
     * Example: startPosition 2000 and playLimit 5000 start at 2000 ms; about 5000 ms of wall-clock
     * time later the task pauses near 7000 ms and, if looping, seekTo(2000) plays and schedules
     * the next window on the same timer.
     */
    private void play() {
        player.start();
        if (startPosition >= 0 && playLimit > 0) {
            if (timer == null) {
                timer = new Timer();
            }
            final Timer owner = timer;
            //到达 playLimit 后暂停音频，循环播放时回到开始位置
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, so it takes the same lock as load and release
                    // before touching the player.
                    synchronized (AudioPlayer.this) {
                        if (timer == owner && player != null) {
                            if (player.isPlaying()) {
                                player.pause();
                            }
                            if (player.isLooping()) {
                                seekTo(startPosition);
                            }
                        }
                    }
                }
            }, playLimit);
        }
    }

    /**
     * onReleased fires only when a player existed, so a second release does not notify again.
     */
    public synchronized void release() {
        if (timer != null) {//强制停止时,取消定时器
            timer.cancel();
            timer = null;
        }
        if (player != null) {
            if(player.isPlaying()){
                player.stop();
            }
            player.release();
            player = null;
            if (listener != null) {
                listener.onReleased();
            }
        }
    }

    public interface PlayerListener {
        void onCompleted();

        void onSeeked();

        void onPaused();

        void onReleased();
    }
}
