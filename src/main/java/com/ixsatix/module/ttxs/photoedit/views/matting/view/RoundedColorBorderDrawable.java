package com.ixsatix.module.ttxs.photoedit.views.matting.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 纯色圆角块，带一像素浅灰描边，白色背景也能看出边界。圆角为宽度的十分之一。
 */
public class RoundedColorBorderDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public RoundedColorBorderDrawable(int color) {
        paint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);
        borderPaint.setColor(0xFFE7E7E7);
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        float radius = rect.width() / 10f;
        canvas.drawRoundRect(rect, radius, radius, paint);
        rect.inset(0.5f, 0.5f);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
