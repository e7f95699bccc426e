/*
 * getBitmap returns null both when no reference was ever stored and when the garbage collector has
 * cleared the bitmap, so callers must handle null.
 */
package com.evrinia.xsbcamera.util;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/**
 * 通过弱引用持有预览图片
 */
public class BitmapHolder {

    private static WeakReference<Bitmap> bitmapRef;

    public static Bitmap getBitmap() {
        return bitmapRef != null ? bitmapRef.get() : null;
    }

}
