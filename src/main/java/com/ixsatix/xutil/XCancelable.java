package com.ixsatix.xutil;

/**
 * Canceller to control specific action
 */
public class XCancelable {

    private Runnable mCancelAction;
    private boolean mIsInvalid = false;

    /**
     * @param action cancel action
     */
    public XCancelable(Runnable action) {
        mCancelAction = action;
    }

    /**
     * Do cancel action
     */
    public synchronized void cancel() {
        // The action runs at most once. After cancel() or invalid(), any later call returns here.
        if (mIsInvalid) {
            return;
        }

        mIsInvalid = true;
        if (mCancelAction != null) {
            mCancelAction.run();
        }
        mCancelAction = null;
    }

    /**
     * Mark invalid, so you can not cancel it anymore
     */
    public synchronized void invalid() {
        mIsInvalid = true;
    }
}
