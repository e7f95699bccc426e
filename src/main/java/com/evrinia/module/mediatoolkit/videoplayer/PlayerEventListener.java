package com.evrinia.module.mediatoolkit.videoplayer;

/**
 * Player lifecycle events that ComplexMediaPlayer reports to its listener; T is the position type.
 */
public interface PlayerEventListener<T> {
    void onPrepared();

    void onError(int code);

    void onVideoSizeChanged(int width, int height);

    void onProgress(T position);

    void onStart();

    void onPause();

    void onLoading();

    void onStop();

    void onComplete();

    void onRenderStart();

    void onRelease();
}
