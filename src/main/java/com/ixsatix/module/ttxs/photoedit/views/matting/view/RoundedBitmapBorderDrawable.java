/*
 * Fills the bounds with a bitmap through a BitmapShader on the base class's paint, using a fixed
 * corner radius. The base draw asks for that radius, calls drawFill, then strokes the border.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * 圆角图片，带一像素浅灰描边；图片按比例铺满整个区域。
 */
public class RoundedBitmapBorderDrawable extends RoundedBorderDrawable {
    private final Bitmap bitmap;
    private final float radius;

    public RoundedBitmapBorderDrawable(Bitmap bitmap, float radius) {
        this.bitmap = bitmap;
        this.radius = radius;
        if (bitmap != null) {
            // With a null bitmap no shader is set, and drawFill draws nothing, so only the border
            // shows.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected float radius(RectF rect) {
        return radius;
    }

    @Override
    protected void drawFill(Canvas canvas, RectF rect, float radius) {
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // The larger ratio makes the bitmap cover the whole rect. For a 100x50 rect and a
            // 200x200 bitmap, the scale is max(0.5, 0.25) = 0.5, giving 100x100. The image is
            // anchored at the top-left corner, and the lower half falls outside the round rect.
            float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(rect.left, rect.top);
            paint.getShader().setLocalMatrix(matrix);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
