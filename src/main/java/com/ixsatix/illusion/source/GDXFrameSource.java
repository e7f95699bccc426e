/*
 * Frame source whose native object comes from nativeCreateFrameSource and is pointed at a file
 * path. It supplies createSource() to the base constructor and frees the native object on delete
 * only when Java created it.
 */
package com.ixsatix.illusion.source;

import android.graphics.Bitmap;

public class GDXFrameSource extends GDXSource {

    private String mPath;

    public GDXFrameSource() {
        mErrorMsg = "GDXFrameSource";
    }

    @Override
    protected long createSource() {
        // Called from the GDXSource constructor, before this class's constructor body runs.
        return nativeCreateFrameSource();
    }

    public void setPath(String path) {
        mPath = path;
        // The path is stored and added to the error text even when the source is dead; only the
        // native call is skipped.
        mErrorMsg = "GDXFrameSource:" + mPath;
        if (check()) {
            nativeFrameSetPath(mNativePtr, path);
        }
    }

    public void setBitmap(Bitmap bitmap) {

    }

    public synchronized void delete() {
        if (check()) {
            // The base delete() is empty; the native object is freed only when Java created it,
            // yet the pointer is set to -1 either way so later calls become logged no-ops.
            super.delete();
            if (mIsCreateFromJava) {
                nativeDeleteFrameSource(mNativePtr);
            }
        }
        mNativePtr = -1;
    }

}
