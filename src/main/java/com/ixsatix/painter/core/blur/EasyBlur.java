/*
 * A builder-style blur. with() creates an instance, each setter returns it for chaining, and
 * blur() works from the bitmap, scale and radius set last. BlurUtils.fastBlur does the blurring
 * itself; this class adds the optional downscale before it and the upscale back after it.
 */
package com.ixsatix.painter.core.blur;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixsatix.foundations.sdk.core.BlurUtils;

/**
 * 位图模糊。scale 大于 1 时先缩小再模糊、最后放回原尺寸，速度更快、效果更虚。
 */
public class EasyBlur {

    public enum BlurPolicy {
        FAST_BLUR
    }

    private final Context context;
    private BlurPolicy policy = BlurPolicy.FAST_BLUR;
    private Bitmap bitmap;
    private int scale = 1;
    private int radius = 10;

    private EasyBlur(Context context) {
        this.context = context;
    }

    public static EasyBlur with(Context context) {
        return new EasyBlur(context);
    }

    public EasyBlur policy(BlurPolicy policy) {
        this.policy = policy;
        return this;
    }

    public EasyBlur bitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public EasyBlur scale(int scale) {
        // Zero or negative values become 1, which means no downscaling. This also keeps the
        // divisions in blur() from ever dividing by zero.
        this.scale = Math.max(1, scale);
        return this;
    }

    public EasyBlur radius(int radius) {
        this.radius = radius;
        return this;
    }

    public Bitmap blur(Bitmap source) {
        // This replaces the stored bitmap, so a later blur() call reuses this source.
        this.bitmap = source;
        return blur();
    }

    /**
     * @return 新的模糊位图，原图不变；没有原图时为 null
     */
    public Bitmap blur() {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // For example, 1000x600 with scale 4 gives 250x150. Math.max keeps each side at least 1
        // for very small bitmaps.
        Bitmap input = scale > 1
                ? Bitmap.createScaledBitmap(bitmap, Math.max(1, width / scale), Math.max(1, height / scale), true)
                : bitmap;
        // The third argument is true exactly when input is the temporary downscaled copy rather
        // than the caller's bitmap.
        Bitmap blurred = BlurUtils.fastBlur(input, radius, input != bitmap);
        if (blurred != null && scale > 1) {
            // The small blurred result is scaled back to the source size, for example from 250x150
            // to 1000x600. Stretching it back is what makes the result softer.
            blurred = Bitmap.createScaledBitmap(blurred, width, height, true);
        }
        return blurred;
    }
}
