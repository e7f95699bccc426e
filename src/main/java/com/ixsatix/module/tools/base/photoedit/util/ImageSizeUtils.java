/*
 * Reads an image's width and height as shown after EXIF rotation, without decoding its pixels, and
 * can shrink such a size proportionally to fit a limit.
 */
package com.ixsatix.module.tools.base.photoedit.util;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageSizeUtils {
    public static void clampSize(int[] size, float maxSize) {
        int width = size[0];
        int height = size[1];
        // This only shrinks, keeping the aspect ratio so the larger side reaches maxSize; for
        // example 8000x6000 with a limit of 4000 gives ratio min(0.5, 0.667) = 0.5 and so
        // 4000x3000, with any fraction dropped by the int cast.
        if (((float) width) > maxSize || ((float) height) > maxSize) {
            float ratio = Math.min(maxSize / ((float) width), maxSize / ((float) height));
            size[0] = (int) (((float) width) * ratio);
            size[1] = (int) (((float) height) * ratio);
        }
    }

    public static int[] getLimitedImageSize(String imagePath) {
        int[] size = getImageSize(imagePath);
        clampSize(size, 4000.0f);
        return size;
    }

    public static int[] getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating the bitmap; both
        // are -1 if the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int[] size = {options.outWidth, options.outHeight};
        try {
            int orientation = new ExifInterface(imagePath).getAttributeInt("Orientation", 1);
            // Rotated by 90 or 270 degrees: width and height swap.
            if (orientation == 6 || orientation == 8) {
                size[0] = options.outHeight;
                size[1] = options.outWidth;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }
}
