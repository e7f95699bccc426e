/*
 * Owns a native render target that writes PNG output to a file or a directory at a set size.
 * Deletion first detaches it from GDXImage if the engine currently renders to it, then frees the
 * native target and sets the pointer to -1; the finalizer runs the same path.
 */
package com.ixsatix.illusion.target;

import com.ixsatix.illusion.GDXImage;
import com.ixsatix.illusion.XImageUtil;
import com.ixsatix.illusion.XXXLog;

public class GDXPNGTarget implements GDXRenderTarget {

    private long mTargetPtr = -1;

    private native long nativeCreatePNGTarget();

    private native void nativeDeletePNGTarget(long ptr);

    private native void nativeSetPNGOutputFile(long ptr, String path, long targetDuration);

    private native void nativeSetPNGOutputDirectory(long ptr, String path);

    private native void nativeSetPNGTargetSize(long ptr, int width, int height);

    private synchronized boolean check() {
        if (mTargetPtr == 0 || mTargetPtr == -1) {
            XXXLog.e("[GDXPNGTarget|check] deleted.");
        }
        return mTargetPtr != 0 && mTargetPtr != -1;
    }

    public synchronized void delete() {
        if (check()) {
            // The engine is stopped and its target cleared before the native free, so it does not
            // keep using this pointer.
            if (GDXImage.isCurrentTarget(mTargetPtr)) {
                XXXLog.w("[Illusion][GDXPNGTarget|delete] will effect engine.");
                GDXImage.stop();
                GDXImage.setTarget(null);
            }
            nativeDeletePNGTarget(mTargetPtr);
            mTargetPtr = -1;
        }
    }

    @Override
    public long getNativePtr() {
        return mTargetPtr;
    }

    public GDXPNGTarget() {
        mTargetPtr = nativeCreatePNGTarget();
    }

    public void setOutputFile(String path) {
        // -1 is passed as the target duration when none is given.
        setOutputFile(path, -1);
    }

    public void setOutputFile(String path, long targetDuration) {
        if (check()) {
            XImageUtil.checkAndMakeDirs(path);
            nativeSetPNGOutputFile(mTargetPtr, path, targetDuration);
        }
    }

    public void setOutputDirectory(String path) {
        if (check()) {
            // A file name is appended so the helper receives a path inside the directory, the same
            // shape as the file path setOutputFile hands it.
            XImageUtil.checkAndMakeDirs(path + "/111.txt");
            nativeSetPNGOutputDirectory(mTargetPtr, path);
        }
    }

    public void setSize(int width, int height) {
        if (check()) {
            nativeSetPNGTargetSize(mTargetPtr, width, height);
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

}
