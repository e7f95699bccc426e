/*
 * Wraps a native frame retriever that is created together with the object and bound to one video
 * path. Each of open, read, abort and close passes the stored pointer to native code. read with a
 * ratio goes to the separate native readByRatio, and read without one goes to read.
 */
package com.valdelix.util;

import android.graphics.Bitmap;

public class GDFrameRetriever {
    private long mNativePtr;
    private String mVideoPath;

    public GDFrameRetriever(String videoPath) {
        mVideoPath = videoPath;
        mNativePtr = createRetriever();
    }

    private native void abort(long nativePtr);

    private native int close(long nativePtr);

    private native long createRetriever();

    private native int open(String videoPath,long nativePtr);

    private native Bitmap[] read(long[] pts, long nativePtr);

    private native Bitmap[] readByRatio(long[] pts, int ratio, long nativePtr);

    public void abort() {
        abort(mNativePtr);
    }

    public int close() {
        return close(mNativePtr);
    }

    public int open() {
        return open(mVideoPath,mNativePtr);
    }

    public Bitmap[] read(long[] pts) {
        return read(pts, mNativePtr);
    }

    public Bitmap[] read(long[] pts, int ratio) {
        return readByRatio(pts,ratio,mNativePtr);
    }
}
