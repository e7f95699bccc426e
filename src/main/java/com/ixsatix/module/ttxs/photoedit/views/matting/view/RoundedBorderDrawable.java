/*
 * Abstract rounded-rectangle drawable. Each draw takes the current bounds, asks the subclass for
 * the radius, lets it paint the fill with the shared paint, then strokes a 1 px light-grey border
 * over it with the same radius.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 圆角块，带一像素浅灰描边，白色背景也能看出边界。子类画填充（paint）并给出圆角。
 */
public abstract class RoundedBorderDrawable extends Drawable {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    protected RoundedBorderDrawable() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);
        borderPaint.setColor(0xFFE7E7E7);
    }

    protected abstract float radius(RectF rect);

    protected abstract void drawFill(Canvas canvas, RectF rect, float radius);

    @Override
    public void draw(Canvas canvas) {
        // One RectF is reused for every draw, so nothing is allocated while drawing.
        rect.set(getBounds());
        float radius = radius(rect);
        drawFill(canvas, rect, radius);
        // A stroke is centred on its path, so a 0.5 px inset keeps the whole 1 px border inside
        // the bounds rather than half of it outside.
        rect.inset(0.5f, 0.5f);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha applies to both fill and border, while the colour filter below reaches only the
        // fill paint.
        paint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Rounded corners always leave transparent pixels, so the drawable reports itself as
        // translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
