/*
 * Fits source sizes into a destination; for example, computeScale for 400x200 into 100x100 returns
 * min(0.25, 0.5) = 0.25.
 */
package com.ixsatix.painter.editor.util;

import com.ixsatix.painter.core.bitmap.BitmapUtils;

public class ScaleUtil {
    public static float computeScale(float srcWidth, float srcHeight, float dstWidth, float dstHeight) {
        return Math.min(dstWidth / srcWidth, dstHeight / srcHeight);
    }

    public static int[] parseSize(String imageUrl) {
        return BitmapUtils.getImageSize(imageUrl);
    }
}
