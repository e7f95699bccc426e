/*
 * Base for elements that own a native handle. Subclasses set mID and store the result of
 * createElement() in mNativePtr; deleteElement() frees that handle. Each accessor runs check(),
 * which treats only a handle above zero as live; otherwise it returns -1, -1.f or false, or does
 * nothing. finalize() frees the handle once and then sets it to -1.
 */
package com.ixsatix.xplayer.element;

public abstract class XElement {

    /**
     * Read by subclasses only when creating the native element; getID() reads the ID back from
     * native code, not from this field.
     */
    protected int mID;
    /**
     * Zero until a subclass sets it; -1 after finalize() marks it freed.
     */
    protected long mNativePtr;

    /**
     * check nativePtr is safe or not!
     */
    public synchronized boolean check() {
        return mNativePtr > 0;
    }

    public int getID() {
        // With no live handle this returns -1, even if mID still holds a value.
        if (check())
            return nativeGetElementID(mNativePtr);
        return -1;
    }
    private native int nativeGetElementID(long nativePtr);

    public long getSelfStartTime() {
        if (check())
            return nativeGetElementSelfStartTime(mNativePtr);
        return -1;
    }
    public void setSelfStartTime(long startTime) {
        if (check()) {
            nativeSetElementSelfStartTime(mNativePtr, startTime);
        }
    }

    private native long nativeGetElementSelfStartTime(long nativePtr);
    private native void nativeSetElementSelfStartTime(long nativePtr, long startTime);

    public long getStartTimeInTimeline() {
        if (check())
            return nativeGetElementStartTimeInTimeline(mNativePtr);
        return -1;
    }

    public void setStartTimeInTimeline(long timeInTimeline) {
        if (check()) {
            nativeSetElementStartTimeInTimeline(mNativePtr, timeInTimeline);
        }
    }

    private native long nativeGetElementStartTimeInTimeline(long nativePtr);
    private native void nativeSetElementStartTimeInTimeline(long nativePtr, long startTimeInTimeline);

    public long getDuration() {
        if (check())
            return nativeGetElementDuration(mNativePtr);
        return -1;
    }

    public void setDuration(long duration){
        if (check()) {
            nativeSetElementDuration(mNativePtr, duration);
        }
    }
    private native long nativeGetElementDuration(long nativePtr);
    private native void nativeSetElementDuration(long nativePtr, long duration);

    public boolean hasVideoStream() {
        if (check())
            return nativeIsElementHasVideoStream(mNativePtr);
        return false;
    }

    public boolean hasAudioStream() {
        if (check())
            return nativeIsElementHasAudioStream(mNativePtr);
        return false;
    }

    public void setSpeed(float rate) {
        if (check()) {
            nativeSetElementSpeed(mNativePtr, rate);
        }
    }

    public float getSpeed() {
        if (check()) {
            return nativeGetElementSpeed(mNativePtr);
        }
        // -1.f marks a missing handle.
        return -1.f;
    }

    public void setLoop(boolean loop) {
        if (check()) {
            nativeSetElementLoop(mNativePtr, loop);
        }
    }

    private native float nativeGetElementSpeed(long nativePtr);
    private native void nativeSetElementSpeed(long nativePtr, float rate);
    private native void nativeSetElementLoop(long nativePtr, boolean loop);
    private native boolean nativeIsElementHasVideoStream(long nativePtr);
    private native boolean nativeIsElementHasAudioStream(long nativePtr);

    public long getNativePtr() {
        // Returns the raw handle without check(); XPlayer hands it to its native add and remove
        // calls.
        return mNativePtr;
    }

    protected abstract long createElement();

    protected abstract void deleteElement();

    @Override
    protected void finalize() throws Throwable {
        try {
            // The guard keeps deleteElement() from running on a handle that is 0 or already -1.
            if (check()) {
                deleteElement();
                mNativePtr = -1;
            }
        } finally {
            super.finalize();
        }
    }

}
