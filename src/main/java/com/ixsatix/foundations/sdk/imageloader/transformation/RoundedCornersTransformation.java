/*
 * Paints a bitmap through a shader into a same-sized pooled bitmap as a rounded rectangle. When
 * borderWidth is non-zero, it then strokes a rounded border over the edge. The output keeps the
 * input's width and height and ignores outWidth and outHeight.
 */
package com.ixsatix.foundations.sdk.imageloader.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

/**
 * A transformation that round corner the bitmap
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    private final String transformationId = getClass().getName();

    /**
     * 圆角半径
     */
    private int radius;
    /**
     * 边框宽度
     */
    private int borderWidth;
    /**
     * 边框颜色
     */
    private int borderColor;

    /**
     * The context is not stored. The radius, in pixels, is used for the corners of both the image
     * and the border.
     */
    public RoundedCornersTransformation(Context context, int radius, int borderWidth, int borderColor) {
        this.radius = radius;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap,
                                   final int outWidth, final int outHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        final Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Marks the bitmap as having alpha, so the pixels outside the rounded corners stay
        // transparent when it is drawn.
        result.setHasAlpha(true);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        //绘制圆角矩形图片
        paint.setShader(new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP,
                BitmapShader.TileMode.CLAMP));
        // The rectangle matches the bitmap exactly, so the shader's CLAMP edge mode never comes
        // into play.
        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        if (this.borderWidth != 0) {
            //在已绘制圆角矩形图片上覆盖绘制圆角矩形边框
            Paint mPaint = new Paint();
            mPaint.setDither(true);
            mPaint.setAntiAlias(true);
            mPaint.setColor(borderColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(borderWidth);
            // The rectangle is inset by half the stroke width, using integer division, so the
            // centred stroke lands inside the bitmap. Width 4 on a 200x100 bitmap gives the rect
            // (2,2,198,98) and a band from 0 to 4 along each edge.
            RectF mRectF = new RectF(0 + borderWidth / 2, 0 + borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2);
            canvas.drawRoundRect(mRectF, radius, radius, mPaint);
        }
        return result;
    }

    /**
     * For example, radius 12, border width 2 and colour -16777216 hash the class name followed by
     * 12_2_-16777216.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Radius, border width and border colour all feed the cache key, equality and hash.
        messageDigest.update((transformationId + radius + "_" + borderWidth + "_" + borderColor).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundedCornersTransformation) {
            RoundedCornersTransformation other = (RoundedCornersTransformation) o;
            return radius == other.radius && borderWidth == other.borderWidth
                    && borderColor == other.borderColor;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Chains the class-name hash with radius, border width and colour, so objects that are
        // equal under equals get equal hashes.
        return Util.hashCode(transformationId.hashCode(),
                Util.hashCode(radius, Util.hashCode(borderWidth, Util.hashCode(borderColor))));
    }
}
