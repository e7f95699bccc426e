/*
 * Cuts the centred square out of a bitmap, paints it as a circle into a pooled square bitmap, and,
 * when a border width is given, strokes a ring in the given colour. The output is always diameter
 * by diameter, taken from the shorter side, regardless of outWidth and outHeight.
 */
package com.ixsatix.foundations.sdk.imageloader.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

/**
 * A transformation that crops the bitmap to a circle, with an optional border
 */
public class CircleCropTransformation extends BitmapTransformation {
    private final String transformationId = getClass().getName();

    /**
     * 边框宽度
     */
    private int borderWidth;
    /**
     * 边框颜色
     */
    private int borderColor;

    /**
     * The context is not kept. A null borderColor throws NullPointerException when it is unboxed
     * into the int field.
     */
    public CircleCropTransformation(Context context, int borderWidth, Integer borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap,
                                  int outWidth, int outHeight) {
        //从中心截取正方形Bitmap
        int diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // For example, a 400x300 bitmap gives diameter 300, left 50 and top 0, so the middle
        // 300x300 is kept.
        int left = (bitmap.getWidth() - diameter) / 2;
        int top = (bitmap.getHeight() - diameter) / 2;
        Bitmap source = Bitmap.createBitmap(bitmap, left, top, diameter, diameter);
        Bitmap result = pool.get(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        //使用bitmap的内存作为画笔填充绘制形状
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float radius = diameter / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        // 边框宽度不为0时绘制边框
        if (borderWidth != 0) {
            Paint borderPaint = new Paint();
            borderPaint.setDither(true);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            // The stroke is centred on its path, so the radius is pulled in by half the width
            // using integer division. Width 6 on diameter 300 gives radius 147 and a ring from 144
            // to 150.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2, borderPaint);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key holds the class name, border width and border colour.
        messageDigest.update((transformationId + "|" + borderWidth + "|" + borderColor).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // True only for the very same instance, so two objects with equal settings never compare
        // equal, even though their disk cache keys match.
        return o instanceof CircleCropTransformation && this == o;
    }

    @Override
    public int hashCode() {
        // Depends only on the class name, so every instance of a class shares one hash.
        return Util.hashCode(transformationId.hashCode());
    }
}
