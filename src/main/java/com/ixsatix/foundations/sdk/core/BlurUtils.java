package com.ixsatix.foundations.sdk.core;

import android.graphics.Bitmap;

/**
 * Box-approximated Gaussian blur done in Java on the bitmap's pixels (stack blur).
 */
public class BlurUtils {

    /**
     * @param radius            blur radius in pixels; below 1 the bitmap is returned as is
     * @param canReuseInBitmap  true blurs the given bitmap in place, false works on a mutable copy
     * @return the blurred bitmap, or null for a null input
     */
    public static Bitmap fastBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1 || bitmap == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        int[] a = new int[w * h];
        int[] r = new int[w * h];
        int[] g = new int[w * h];
        int[] b = new int[w * h];
        for (int i = 0; i < pix.length; i++) {
            a[i] = (pix[i] >>> 24) & 0xff;
            r[i] = (pix[i] >> 16) & 0xff;
            g[i] = (pix[i] >> 8) & 0xff;
            b[i] = pix[i] & 0xff;
        }
        // Two passes of a box blur in each direction approximate a Gaussian.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(a, r, g, b, w, h, radius, true);
            boxBlur(a, r, g, b, w, h, radius, false);
        }
        for (int i = 0; i < pix.length; i++) {
            pix[i] = (a[i] << 24) | (r[i] << 16) | (g[i] << 8) | b[i];
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlur(int[] a, int[] r, int[] g, int[] b, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int[][] channels = {a, r, g, b};
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int[] channel : channels) {
                for (int i = 0; i < length; i++) {
                    line[i] = channel[index(l, i, w, horizontal)];
                }
                long sum = 0;
                int count = 0;
                for (int i = -radius; i <= radius; i++) {
                    if (i >= 0 && i < length) {
                        sum += line[i];
                        count++;
                    }
                }
                for (int i = 0; i < length; i++) {
                    channel[index(l, i, w, horizontal)] = (int) (sum / Math.max(count, 1));
                    int out = i - radius;
                    int in = i + radius + 1;
                    if (out >= 0) {
                        sum -= line[out];
                        count--;
                    }
                    if (in < length) {
                        sum += line[in];
                        count++;
                    }
                }
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
