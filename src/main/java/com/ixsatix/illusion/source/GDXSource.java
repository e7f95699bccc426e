/*
 * Holds a native source pointer and a GDXMatrix built on that same pointer, and routes clip, fill,
 * anchor and transform calls to one or the other. The no-argument constructor gets its pointer
 * from createSource(), which subclasses override; the long constructor adopts a pointer made
 * elsewhere and marks it as not owned, so the GDXFrameSource delete() leaves that native object
 * alone. Transform calls return this for chaining even when the pointer is dead, and getters fall
 * back to fixed defaults.
 */
package com.ixsatix.illusion.source;

import com.ixsatix.illusion.GDXFillType;
import com.ixsatix.illusion.GDXMatrix;
import com.ixsatix.illusion.XXXLog;

/**
 * Wraps a native source handle and a GDXMatrix bound to it. Every operation becomes a logged no-op
 * once the handle is 0 or -1.
 */
public class GDXSource {

    /**
     * 0 or -1 means not created or deleted; check() tests this before each native or matrix call.
     */
    protected long mNativePtr;

    protected GDXMatrix mMatrix;

    /**
     * False only for adopted pointers; GDXFrameSource reads it to decide whether to free the
     * native object.
     */
    protected boolean mIsCreateFromJava = true;

    /**
     * Appended to check()'s error log; subclasses set it to name the source.
     */
    protected String mErrorMsg = "";

    protected native long nativeCreateFrameSource();

    protected native void nativeDeleteFrameSource(long ptr);

    protected native void nativeFrameSetPath(long ptr, String path);

    private native void nativeSetAnchorLeftTop(long ptr, boolean bl);

    private native void nativeSetClipSize(long ptr, int width, int height);

    private native void nativeSetClipRatio(long ptr, float ratio);

    private native float nativeGetClipRatio(long ptr);

    private native void nativeSetScaleType(long ptr, int scaleType);

    public GDXSource() {
        // createSource() is overridable and runs before subclass field initialisers and
        // constructor bodies, so an override must not depend on subclass state; the base version
        // returns -1, which makes a plain new GDXSource() always throw.
        mNativePtr = createSource();
        // Only -1 counts as failure here, while check() rejects 0 and -1.
        if (mNativePtr == -1) {
            XXXLog.e("[Illusion][GDXSource|new] create failed.");
            throw new RuntimeException();
        }
        mMatrix = new GDXMatrix(mNativePtr, 1);
    }

    /**
     * Wraps a pointer made elsewhere; unlike the no-argument constructor it rejects 0 as well as
     * -1.
     */
    public GDXSource(long ptr) {
        mNativePtr = ptr;
        mIsCreateFromJava = false;
        if (ptr == 0 || ptr == -1) {
            XXXLog.e("[Illusion][GDXSource|new|ptr] create failed.");
            throw new RuntimeException();
        }
        mMatrix = new GDXMatrix(mNativePtr, 1);
    }

    protected long createSource() {
        return  -1;
    }

    public synchronized boolean check() {
        if (mNativePtr == 0 || mNativePtr == -1) {
            XXXLog.e("[GDXMatrix|check] deleted. " + mErrorMsg);
        }
        return mNativePtr != 0 && mNativePtr != -1;
    }

    /**
     * Does nothing in this class, so the finalizer frees nothing for a plain or adopted source;
     * GDXFrameSource overrides it.
     */
    public void delete() {
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            delete();
        } finally {
            super.finalize();
        }
    }

    public void setClipSize(int width, int height) {
        if (check()) {
            nativeSetClipSize(mNativePtr, width, height);
        }
    }

    public void setClipRatio(float ratio) {
        if (check()) {
            nativeSetClipRatio(mNativePtr, ratio);
        }
    }

    public float getClipRatio() {
        if (check()) {
            return nativeGetClipRatio(mNativePtr);
        }
        // A dead source reports a ratio of 0 rather than throwing.
        return 0.f;
    }

    public void setModelMatrix(float[] data) {
        if (check()) {
            mMatrix.setModelMatrix(data);
        }
    }

    /**
     * Passes the enum's numeric value across the native boundary, not the enum itself.
     */
    public void setFillType(GDXFillType type) {
        if (check()) {
            nativeSetScaleType(mNativePtr, type.getValue());
        }
    }

    public void setAnchorTopLeft(boolean bl) {
        if (check()) {
            nativeSetAnchorLeftTop(mNativePtr, bl);
        }
    }

    /**
     * Returns this even when check() fails, so a chain on a dead source logs once per call and
     * changes nothing.
     */
    public GDXSource translate(float x, float y, float z) {
        if (check()) {
            mMatrix.translate(x, y, z);
        }
        return this;
    }

    public GDXSource rotate(float x, float y, float z) {
        if (check()) {
            mMatrix.rotate(x, y, z);
        }
        return this;
    }

    public GDXSource scale(float x, float y, float z) {
        if (check()) {
            mMatrix.scale(x, y, z);
        }
        return this;
    }

    public GDXSource anchor(float x, float y, float z) {
        if (check()) {
            mMatrix.anchor(x, y, z);
        }
        return this;
    }

    public float[] getTranslate() {
        if (check()) {
            return mMatrix.getTranslate();
        }
        // Dead sources return a fresh array of zeros for translation, and likewise for rotation.
        return new float[] {0f, 0f, 0f};
    }

    public float[] getRotate() {
        if (check()) {
            return mMatrix.getRotate();
        }
        return new float[] {0f, 0f, 0f};
    }

    public float[] getScale() {
        if (check()) {
            return mMatrix.getScale();
        }
        // Scale falls back to 1 on each axis, so together with the zero translation and rotation
        // the defaults describe no transform.
        return new float[] {1f, 1f, 1f};
    }

    public GDXSource camera(float eyeX, float eyeY, float eyeZ,
                         float centerX, float centerY, float centerZ,
                         float upX, float upY, float upZ) {
        if (check()) {
            mMatrix.camera(eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
        }
        return this;
    }

    public GDXSource resetModel() {
        if (check()) {
            mMatrix.resetModel();
        }
        return this;
    }

    public GDXSource resetCamera() {
        if (check()) {
            mMatrix.resetCamera();
        }
        return this;
    }

    public GDXSource resetTransform() {
        if (check()) {
            mMatrix.resetTransform();
        }
        return this;
    }

    public GDXSource setRoom(int width, int height, int distance) {
        if (check()) {
            mMatrix.setRoom(width, height, distance);
        }
        return this;
    }

    public void transform2D(float x, float y, float angle, float scaleX, float scaleY) {
        if (check()) {
            mMatrix.transform2D(x, y, angle, scaleX, scaleY);
        }
    }

    public long getNativePtr() {
        return mNativePtr;
    }

}
