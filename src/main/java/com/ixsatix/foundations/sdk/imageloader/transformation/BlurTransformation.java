/*
 * Produces a blurred copy of a bitmap. It first shrinks the image by sampleSize into a pooled
 * bitmap, then hands that bitmap and the radius to BlurUtils, using the context-taking form on API
 * 17 and above. Radius and sampleSize drive the disk cache key, equality and hash, so loads with
 * other settings are cached apart.
 */
package com.ixsatix.foundations.sdk.imageloader.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;
import com.ixsatix.foundations.sdk.imageloader.BlurUtils;

import java.security.MessageDigest;

/**
 * A transformation that blur the bitmap
 */
public class BlurTransformation extends BitmapTransformation {

    private static int DEFAULT_SAMPLING = 1;

    /**
     * 模糊半径和采样倍数的上限
     */
    private static int MAX_RADIUS = 25;

    private final String transformationId = getClass().getName();

    private Context context;
    private int radius;
    private int sampleSize;

    public BlurTransformation(Context context, int radius, int sampleSize) {
        this.context = context;
        // Values above 25 become 25; smaller ones, including zero or negative values, are kept as
        // given.
        this.radius = radius > MAX_RADIUS ? MAX_RADIUS : radius;
        this.sampleSize = sampleSize > MAX_RADIUS ? MAX_RADIUS : sampleSize;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap,
            int outWidth, int outHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Integer division: a 1080x720 bitmap with sampleSize 4 gives 270x180. That reduced size
        // is kept whatever outWidth and outHeight ask for.
        int scaledWidth = width / sampleSize;
        int scaledHeight = height / sampleSize;

        Bitmap bmpScaled = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmpScaled);
        // Scaling the canvas draws the full source into the smaller bitmap, and the filter flag
        // smooths the downscale.
        canvas.scale(1 / (float) sampleSize, 1 / (float) sampleSize);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return BlurUtils.blur(context, bmpScaled, radius);
        } else {
            return BlurUtils.blur(bmpScaled, radius);
        }
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // For example, radius 5 and sampleSize 2 append "50" and then "2", so the hashed text is
        // the class name followed by 502.
        messageDigest.update((transformationId + radius * 10 + sampleSize).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BlurTransformation) {
            BlurTransformation other = (BlurTransformation) o;
            return radius == other.radius && sampleSize == other.sampleSize;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(transformationId.hashCode(),
                Util.hashCode(radius,
                        Util.hashCode(sampleSize)));
    }
}
