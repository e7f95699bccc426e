/*
 * Element holding pixel data that is copied from a Bitmap into a native pixels element created in
 * the constructor.
 */
package com.ixsatix.xplayer.element;

import android.graphics.Bitmap;

/**
 * The element of pixel data
 */
public class XPixelsElement extends XElement {

    public XPixelsElement(int eid) {
        mID = eid;
        mNativePtr = createElement();
    }

    @Override
    protected long createElement() {
        return nativeCreatePixelsElement(mID);
    }

    @Override
    protected void deleteElement() {
        nativeDeletePixelsElement(mNativePtr);
    }

    // Copy Pixels
    public void setPixels(Bitmap bitmapData) {
        // A null bitmap is ignored and nothing reaches native code.
        if (bitmapData == null) {
            return;
        } else  {
            // Example: a 4x3 bitmap fills a 12-int array row by row, at offset 0 with stride 4, as
            // packed ARGB ints. The array is then sent together with the width and height.
            int[] pixelsData = new int[bitmapData.getWidth() * bitmapData.getHeight()];
            bitmapData.getPixels(pixelsData, 0, bitmapData.getWidth(), 0, 0, bitmapData.getWidth(), bitmapData.getHeight());
            nativeSetPixelsElementPixels(mNativePtr, pixelsData, bitmapData.getWidth(), bitmapData.getHeight());
        }
    }

    private native long nativeCreatePixelsElement(int id);
    private native void nativeDeletePixelsElement(long nativePtr);
    private native void nativeSetPixelsElementPixels(long nativePtr, int[] data, int width, int height);
}
