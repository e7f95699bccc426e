/*
 * Relays media-process events to an optional inner callback and skips each event when none is set.
 * Subclasses override single events and call super to keep relaying.
 */
package com.valdelix.util;

public class GDMediaProcessAdapter implements GDMediaProcessListener {
    /**
     * May be null, or replaced through setInsideCallback. The current value is read on each event.
     */
    private GDMediaProcessListener mCallback;

    public GDMediaProcessAdapter(){

    }

    public GDMediaProcessAdapter(GDMediaProcessListener callback){
        mCallback = callback;
    }

    @Override
    public void onCanceled() {
        if (mCallback != null)
            mCallback.onCanceled();
    }

    @Override
    public void onError(int errorType) {
        if (mCallback != null)
            mCallback.onError(errorType);
    }

    @Override
    public void onProgress(int progress) {
        if (mCallback != null)
            mCallback.onProgress(progress);
    }

    @Override
    public void onStart() {
        if (mCallback != null)
            mCallback.onStart();
    }

    @Override
    public void onSuccess() {
        if (mCallback != null)
            mCallback.onSuccess();
    }

    public void setInsideCallback(GDMediaProcessListener callback){
        mCallback = callback;
    }
}
