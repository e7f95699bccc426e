/*
 * Element filled with one RGBA color. The constructor creates its native element from the ID, and
 * setColor passes the four components straight through.
 */
package com.ixsatix.xplayer.element;

public class XColorElement extends XElement {

    public XColorElement(int eid) {
        mID = eid;
        mNativePtr = createElement();
    }

    @Override
    protected long createElement() {
        return nativeCreateColorElement(mID);
    }

    @Override
    protected void deleteElement() {
        nativeDeleteColorElement(mNativePtr);
    }

    public void setColor(float r, float g, float b, float a) {
        // Does nothing once the native handle is gone.
        if (check())
            nativeSetColorElementColor(mNativePtr, r, g, b, a);
    }

    private native long nativeCreateColorElement(int id);
    private native void nativeDeleteColorElement(long nativePtr);
    private native void nativeSetColorElementColor(long nativePtr, float r, float g, float b, float a);
}
