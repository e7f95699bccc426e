/*
 * Lets a caller stop a running job at most once, and lets the job mark itself finished so a late
 * cancel does nothing.
 */
package com.valdelix.util;

public class GDCancelable {

    private Runnable mCancelAction;
    private GDMediaProcessListener mGDMediaProcessListener;
    /**
     * Set by cancel() or invalid(). Once it is true, cancel() returns at once, so the action and
     * the listener each run at most once.
     */
    private boolean isInvalid = false;

    public GDCancelable(Runnable mCancelAction) {
        this.mCancelAction = mCancelAction;
    }

    public GDCancelable(Runnable mCancelAction, GDMediaProcessListener listener) {
        this.mCancelAction = mCancelAction;
        this.mGDMediaProcessListener = listener;
    }

    public synchronized void cancel() {
        if (isInvalid) {
            return;
        }
        isInvalid = true;
        if (mCancelAction != null) {
            mCancelAction.run();
        }
        mCancelAction = null;
        if (mGDMediaProcessListener != null){
            mGDMediaProcessListener.onCanceled();
        }
    }

    public synchronized void invalid(){
        isInvalid = true;
    }
}
