package com.ixsatix.foundations.sdk.core;

import android.graphics.Bitmap;

public class BitmapUtil {

    /** A transparent ARGB_8888 bitmap of the given size (at least 1x1). */
    public static Bitmap createBitmap(int width, int height) {
        return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
    }
}
