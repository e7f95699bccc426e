/*
 * A solid-colour rounded block whose corner radius follows the bounds' width; an 80 px wide block
 * gets a radius of 8. The base class draws the border afterwards.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.view;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * 纯色圆角块，带一像素浅灰描边。圆角为宽度的十分之一。
 */
public class RoundedColorBorderDrawable extends RoundedBorderDrawable {

    public RoundedColorBorderDrawable(int color) {
        paint.setColor(color);
    }

    @Override
    protected float radius(RectF rect) {
        return rect.width() / 10f;
    }

    @Override
    protected void drawFill(Canvas canvas, RectF rect, float radius) {
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
