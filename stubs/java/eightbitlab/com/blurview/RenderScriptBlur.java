/*
 * Stand-in for BlurView 1.6 (not served): the default blur. RenderScript is not used: a two-pass
 * (horizontal, vertical) box blur over the pixels, repeated three times, approximates the Gaussian.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;

public class RenderScriptBlur implements BlurAlgorithm {

    public RenderScriptBlur(Context context) {
    }

    @Override
    public Bitmap blur(Bitmap bitmap, float blurRadius) {
        // Any radius is accepted here and split over the three box passes, whereas the library's
        // ScriptIntrinsicBlur accepts only radii above 0 and up to 25.
        int radius = Math.max(1, Math.round(blurRadius / 3f));
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each pixel with its neighbours within radius along one axis. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -radius; i <= radius; i++) {
                if (i < 0 || i >= length) continue;
                int c = in[index(line, i, w, horizontal)];
                a += c >>> 24; r += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
                count++;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, w, horizontal)] = (int) (a / count) << 24 | (int) (r / count) << 16
                        | (int) (g / count) << 8 | (int) (b / count);
                int leave = i - radius;
                int enter = i + radius + 1;
                if (leave >= 0) {
                    int c = in[index(line, leave, w, horizontal)];
                    a -= c >>> 24; r -= (c >> 16) & 0xFF; g -= (c >> 8) & 0xFF; b -= c & 0xFF;
                    count--;
                }
                if (enter < length) {
                    int c = in[index(line, enter, w, horizontal)];
                    a += c >>> 24; r += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }

    @Override
    public void destroy() {
    }
}
