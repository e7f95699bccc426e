/*
 * Relays player events to an inner callback that is given at construction or swapped later through
 * setInsideCallback. Each relaying method checks for null first, so with no inner callback the
 * events are ignored. Subclasses override the events they care about and call super to keep the
 * relay going.
 */
package com.valdelix.player.listener;

public class GDPlayerEventAdapter implements GDPlayerEventCallback {
    /**
     * May be null. It is read anew on each event, so replacing it during playback sends later
     * events to the new receiver.
     */
    private GDPlayerEventCallback mCallback;

    public GDPlayerEventAdapter() {
    }

    public GDPlayerEventAdapter(GDPlayerEventCallback callback) {
        mCallback = callback;
    }

    public GDPlayerEventCallback getInsideCallback() {
        return mCallback;
    }

    @Override
    public void onComplete() {
        if (mCallback != null) {
            mCallback.onComplete();
        }
    }

    @Override
    public void onDurationChanged(long duration) {

    }

    @Override
    public void onError(int errorCode) {
        if (mCallback != null) {
            mCallback.onError(errorCode);
        }
    }

    @Override
    public void onPaused() {
        if (mCallback != null) {
            mCallback.onPaused();
        }
    }

    @Override
    public void onPlaying() {
        if (mCallback != null) {
            mCallback.onPlaying();
        }
    }

    @Override
    public void onPrepared() {
        if (mCallback != null) {
            mCallback.onPrepared();
        }
    }

    @Override
    public void onPreparing() {
        if (mCallback != null) {
            mCallback.onPreparing();
        }
    }

    @Override
    public void onProgressChanged(long position, long duration, boolean isEnd) {
        if (mCallback != null) {
            mCallback.onProgressChanged(position, duration, isEnd);
        }
    }

    @Override
    public void onSaveBegin() {
        if (mCallback != null) {
            mCallback.onSaveBegin();
        }
    }

    @Override
    public void onSaveCanceled() {
        if (mCallback != null) {
            mCallback.onSaveCanceled();
        }
    }

    @Override
    public void onSaveEnd() {
        if (mCallback != null) {
            mCallback.onSaveEnd();
        }
    }

    @Override
    public void onStopped() {
        if (mCallback != null) {
            mCallback.onStopped();
        }
    }

    @Override
    public void onStopping() {
        if (mCallback != null) {
            mCallback.onStopping();
        }
    }

    /**
     * Takes effect from the next event onward. Passing null silences the relayed events.
     */
    public void setInsideCallback(GDPlayerEventCallback callback) {
        mCallback = callback;
    }
}
