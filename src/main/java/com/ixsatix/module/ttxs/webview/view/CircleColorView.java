/*
 * Draws a filled, anti-aliased circle of a settable color, centred in the view, on top of whatever
 * the base View draws. The color starts at 0, which is fully transparent as an ARGB int, so
 * nothing shows until setColor is called. setColor stores the color and schedules a redraw, and
 * draw applies it to the shared Paint each time.
 */
package com.ixsatix.module.ttxs.webview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleColorView extends View {
    private int color = 0;
    private Paint paint;

    private void initPaint() {
        Paint paint = new Paint();
        this.paint = paint;
        paint.setAntiAlias(true);
    }

    public CircleColorView(Context context) {
        super(context);
        initPaint();
    }

    public CircleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        this.paint.setColor(this.color);
        // The radius is half the smaller measured side, so a 100x60 view gets a radius of 30
        // centred at (50, 30).
        int r = Math.min(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, r, this.paint);
    }

    public void setColor(int color) {
        this.color = color;
        // postInvalidate can be called from any thread and triggers a redraw that picks up the new
        // color.
        postInvalidate();
    }
}
