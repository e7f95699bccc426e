/*
 * Events a player reports: preparation, playback state, progress with position and duration,
 * errors by code, and the stages of saving output.
 */
package com.valdelix.player.listener;

public interface GDPlayerEventCallback {
    void onComplete();

    void onDurationChanged(long duration);

    void onError(int errorCode);

    void onPaused();

    void onPlaying();

    void onPrepared();

    void onPreparing();

    void onProgressChanged(long position, long duration, boolean isEnd);

    void onSaveBegin();

    void onSaveCanceled();

    void onSaveEnd();

    void onStopped();

    void onStopping();
}
