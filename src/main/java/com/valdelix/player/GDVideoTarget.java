/*
 * Owns a native render target that the media engine writes video into, built from an output path,
 * frame size and frame rate. delete() frees it once and sets the pointer to -1, so later calls,
 * including the one from finalize, skip the native free.
 */
package com.valdelix.player;

import com.ixsatix.illusion.target.GDXRenderTarget;

public class GDVideoTarget implements GDXRenderTarget {
    private long mNativePtr;

    public GDVideoTarget(String videoPath, int width, int height, int frameRate) {
        mNativePtr = createVideoTarget(videoPath, width, height, frameRate);
    }

    private native long createVideoTarget(String videoPath, int width, int height, int frameRate);

    private native void deleteVideoTarget(long nativePtr);

    @Override
    public void delete() {
        if (mNativePtr != -1) {
            deleteVideoTarget(mNativePtr);
            mNativePtr = -1;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            delete();
        } finally {
            super.finalize();
        }
    }

    @Override
    public long getNativePtr() {
        return mNativePtr;
    }
}
