/*
 * Wraps one Android MediaPlayer so callers can play a single file item with a start offset, a loop
 * flag and a volume, while a PlayerState records the player's stage and decides which calls are
 * allowed. Public calls such as play, pause, seekTo and setVideoItem check that state, call the
 * MediaPlayer and fire a listener callback. The MediaPlayer's own prepared, completion, error and
 * size callbacks feed back into the same state. Each notify helper sets the state before telling
 * the listener, so a listener that reads isPlaying sees the new value. After a release, the next
 * play with a non-empty file builds a new MediaPlayer.
 */
package com.evrinia.module.mediatoolkit.videoplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.illusion.XXXLog;
import com.ixsatix.module.tools.base.video.entity.PlayerEntity;

public class ComplexMediaPlayer {
    private MediaPlayer mediaPlayer;
    private PlayerEntity videoItem;
    private Surface surface;
    /**
     * May be null; every callback site checks it before use.
     */
    private PlayerEventListener<Long> listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    private PlayerState state = new PlayerState();


    /**
     * The player exists from construction on, with the state at IDLE.
     */
    public ComplexMediaPlayer() {
        createPlayer();
    }

    /*------------------- Player listener ---------------------------------------*/
    private void onCompletion(MediaPlayer mp) {
        XXXLog.d("ComplexMediaPlayer onCompletion");

        if (videoItem == null) return;

        // Every completion rewinds to the item's startTime, so a loop restart and a later play
        // both begin at the offset rather than at zero.
        mediaPlayer.seekTo(videoItem.startTime);

        // A loop restarts only if the state is not PAUSED at completion. A non-looping item moves
        // to COMPLETED and reports progress 0.
        if (videoItem.loop) {
            if (!state.isPaused()) {
                mediaPlayer.start();
                notifyResumed();
            }
        } else {
            notifyCompleted();
        }
    }

    private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (listener != null) {
            listener.onVideoSizeChanged(width, height);
        }
    }

    private void notifyError(int what) {
        state.setError();

        if (listener != null) {
            listener.onError(what);
        }
    }

    private void onPrepared(MediaPlayer mp) {
        XXXLog.d("ComplexMediaPlayer onPrepared");

        // The surface is attached only here, after preparation, and only while it is still valid.
        if (mediaPlayer != null && surface != null && surface.isValid()) {
            mediaPlayer.setSurface(surface);
        }

        notifyPrepared();

        // seek to start time of video item if exists
        if (state.isSeekPending()) {
            state.clearSeekPending();
            // play video item immediately
            notifyStarted();
            mediaPlayer.seekTo(videoItem.startTime);
            mediaPlayer.start();

            // A seekTo made while preparing stored its position, and it runs after the
            // start-offset seek so it wins; -1 then marks "none". Example: startTime 1000 and
            // seekTo(5000) during preparation give seekTo(1000), start, then seekTo(5000).
            if (state.getSeekPosition() != -1) {
                mediaPlayer.seekTo(state.getSeekPosition());
                state.setSeekPosition(-1);
            }
        }
    }

    private boolean onError(MediaPlayer mp, int what, int extra) {
        XXXLog.e("There is something wrong. what:" + what + " extra:" + extra);

        // notifyError sets ERROR, which release accepts, so the state ends as RELEASED and the
        // next play creates a fresh MediaPlayer.
        notifyError(what);
        release();

        return false;
    }
    /*-------------------------- Player Event ---------------------*/

    private boolean isSourceChanged(PlayerEntity playerEntity) {
        // Counts as changed only when a current item with a path exists and the new item is null
        // or differs in path, loop or startTime; volume is ignored. With no current item the
        // result is false, so there is nothing to tear down.
        if (videoItem != null && !TextUtils.isEmpty(videoItem.path)) {
            if (playerEntity == null) return true;
            return !TextUtils.equals(playerEntity.path, videoItem.path)
                    || (playerEntity.loop != videoItem.loop)
                    || (playerEntity.startTime != videoItem.startTime);
        }

        return false;
    }


    private void createPlayer() {
        // Back to IDLE so play can prepare the new instance.
        state.reset();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this::onPrepared);
        mediaPlayer.setOnCompletionListener(this::onCompletion);
        mediaPlayer.setOnErrorListener(this::onError);
        mediaPlayer.setOnVideoSizeChangedListener(this::onVideoSizeChanged);
    }

    private void notifyPreparing() {
        state.setPreparing();

        if (listener != null) {
            listener.onLoading();
        }
    }

    private void notifyPrepared() {
        state.setPrepared();

        if (listener != null) {
            listener.onPrepared();
        }
    }

    private void notifyStarted() {
        state.setPlaying();

        if (listener != null) {
            listener.onStart();
        }
    }

    private void notifyPaused() {
        state.setPaused();

        if (listener != null) {
            listener.onPause();
        }
    }

    private void notifyStopped() {
        state.setStopped();

        if (listener != null) {
            listener.onStop();
        }
    }

    private void notifyResumed() {
        state.setPlaying();

        if (listener != null) {
            listener.onStart();
        }
    }

    private void notifyCompleted() {
        state.setCompleted();

        if (listener != null) {
            listener.onComplete();
            listener.onProgress(0L);
        }
    }

    private void notifyReleased() {
        state.setReleased();

        if (listener != null) {
            listener.onRelease();
        }
    }

    public void play() {
        // Does nothing unless the item names a file whose length is above zero.
        if (videoItem == null || TextUtils.isEmpty(videoItem.path) || FileUtils.getFileLength(videoItem.path) <= 0) {
            return;
        }

        // canInitialize also accepts IDLE, but only RELEASED passes both checks, so a live IDLE
        // player is reused.
        if (state.canInitialize() && state.isReleased()) {
            createPlayer();
        }

        // From IDLE or STOPPED the player is prepared again. reset clears any old source, the
        // item's volume is applied, and prepareAsync returns at once; playback begins later in
        // onPrepared. A setup failure reports code -1 and leaves the state at ERROR.
        if (state.canPrepare()) {
            notifyPreparing();
            state.markSeekPending();

            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(videoItem.path);
                mediaPlayer.setVolume(videoItem.volume, videoItem.volume);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                XXXLog.e("", e);
                notifyError(-1);
                return;
            }
        } else if (!state.isPlayingState() && !state.isPreparing() && !state.isError()) {
            notifyStarted();
            mediaPlayer.start();
        }
    }

    public void setVolume(float volume) {
        if (videoItem == null) return;
        // Kept on the item so the next prepare uses it; sent to the MediaPlayer now only from
        // PREPARED through COMPLETED.
        videoItem.volume = volume;

        if (state.isActive() && mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void seekTo(int pos) {
        if (videoItem == null || TextUtils.isEmpty(videoItem.path)) {
            return;
        }
        // Positions before the offset are clamped to it, e.g. startTime 2000 and pos 500 become
        // 2000.
        if (pos < videoItem.startTime) pos = videoItem.startTime;

        // During preparation the position is saved for onPrepared; an immediate seek happens only
        // from PREPARED through COMPLETED.
        if (state.isPreparing()) {
            state.setSeekPosition(pos);
        }

        if (state.canSeek()) {
            mediaPlayer.seekTo(pos);
        }
    }

    public void setSurface(Surface surface) {
        // Only stored here; it reaches the MediaPlayer at the next onPrepared.
        this.surface = surface;
    }

    public void setVideoItem(PlayerEntity playerEntity) {
        // A new source or an errored player is stopped and released first, unless it is already
        // released; play then recreates the player for the new item.
        if (isSourceChanged(playerEntity) || state.isError()) {
            if (!state.isReleased()) {
                stop();
                release();
            }
        } else if (state.isError()) {
            release();
        }

        this.videoItem = playerEntity;
        play();
    }

    public void pause() {
        // Pausing is accepted only from PLAYING.
        if (videoItem == null || TextUtils.isEmpty(videoItem.path) || !state.isPlayingState()) {
            return;
        }
        notifyPaused();

        mediaPlayer.pause();
    }

    public void stop() {
        // Stop is accepted only from PREPARED through COMPLETED.
        if (videoItem == null || TextUtils.isEmpty(videoItem.path) || !state.canStop()) {
            return;
        }

        notifyStopped();
        mediaPlayer.stop();
    }

    public void release() {
        // Allowed from IDLE through STOPPED, or from ERROR; once RELEASED, a repeated call returns
        // early.
        if (!state.canRelease() && !state.isError()) {
            return;
        }

        notifyReleased();

        mediaPlayer.reset();
        mediaPlayer.release();
    }

    public long getCurrentPosition() {
        // Outside PREPARED through COMPLETED the position reads as 0.
        if (state.isActive()) {
            return mediaPlayer.getCurrentPosition();
        }

        return 0L;
    }

    public boolean isPlaying() {
        return state.isPlayingState();
    }

    public void setPlayerEventListener(PlayerEventListener<Long> listener) {
        this.listener = listener;
    }
}
