package com.ixsatix.painter.core.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.ImageUtils;

public class BitmapUtils {

    public static Bitmap scaleBitmap(Bitmap bitmap, float targetWidth, float targetHeight) {
        if (bitmap == null)
            return null;

        // Despite the names, originWidth holds the height and originHeight the width. A 200x100
        // bitmap with target 100x100 is scaled 0.5 in x and 1 in y.
        int originWidth = bitmap.getHeight();
        int originHeight = bitmap.getWidth();

        Matrix matrix = new Matrix();
        float scaleWidth = targetWidth / originHeight;
        float scaleHeight = targetHeight / originWidth;
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, originHeight, originWidth, matrix, false);
    }


    /**
     * Shrinks the size in place, keeping its aspect ratio, so that its area
     * does not exceed maxArea squared; leaves it untouched otherwise.
     *
     * @param wh Width and Height of a image
     * @return true if the size changed
     */
    public static boolean shrinkSizeToArea(int[] wh, float maxArea) {
        long width = wh[0];
        long height = wh[1];
        // The long product avoids int overflow. For 4000x3000 with maxArea 2000, the factor is
        // sqrt(1/3), giving 2309x1732.
        float area = width * height;
        float max = maxArea * maxArea;
        if (max >= area) {
            return false;
        }
        double shrink = Math.sqrt(max / (float) area);
        wh[0] = (int) (width * shrink);
        wh[1] = (int) (height * shrink);
        return true;
    }

    public static int[] getImageSize(String path) {
        return ImageUtils.getImageSize(IxsatixApplication.getContext(), path);
    }

    /**
     * Shrinks the size in place, keeping its aspect ratio, so that neither side exceeds maxSide;
     * leaves it untouched otherwise. 4000x3000 limited to 2560 becomes 2560x1920.
     *
     * @return true if the size changed
     */
    public static boolean limitMaxSize(int[] wh, float maxSide) {
        int longest = Math.max(wh[0], wh[1]);
        if (longest <= maxSide) {
            return false;
        }
        float scale = maxSide / longest;
        wh[0] = (int) (wh[0] * scale);
        wh[1] = (int) (wh[1] * scale);
        return true;
    }
}
