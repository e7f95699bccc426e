package com.ixsatix.foundations.sdk.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blur used by the image loader's BlurTransformation. Both overloads run the stack blur of
 * {@link com.ixsatix.foundations.sdk.core.BlurUtils#fastBlur} in place on the given bitmap (the
 * transformation hands over its own downscaled copy) and return it; the context overload keeps the
 * shape the transformation calls from API 17 on.
 */
public final class BlurUtils {

    private BlurUtils() {
    }

    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        return blur(bitmap, radius);
    }

    public static Bitmap blur(Bitmap bitmap, int radius) {
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        return com.ixsatix.foundations.sdk.core.BlurUtils.fastBlur(bitmap, radius, true);
    }
}
