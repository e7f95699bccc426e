/*
 * Stand-in for the MaterialProgressBar widget of com.brucetoo.activityanimation (not served): an
 * indeterminate circular spinner drawn in code, a rim circle with a rotating, growing and
 * shrinking bar arc; it animates while shown.
 */
package com.brucetoo.activityanimation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class MaterialProgressBar extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private int barWidth;
    private int rimWidth;
    private final long startTime = SystemClock.uptimeMillis();

    public MaterialProgressBar(Context context) {
        this(context, null);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barWidth = rimWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(0xAA000000);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(0x00FFFFFF);
        applyWidths();
    }

    public int getBarColor() {
        return barPaint.getColor();
    }

    public int getRimColor() {
        return rimPaint.getColor();
    }

    public int getBarWidth() {
        return barWidth;
    }

    public int getRimWidth() {
        return rimWidth;
    }

    public void setBarColor(int barColor) {
        barPaint.setColor(barColor);
        invalidate();
    }

    public void setRimColor(int rimColor) {
        rimPaint.setColor(rimColor);
        invalidate();
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        applyWidths();
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
        applyWidths();
    }

    private void applyWidths() {
        barPaint.setStrokeWidth(barWidth);
        rimPaint.setStrokeWidth(rimWidth);
        updateBounds(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds(w, h);
    }

    private void updateBounds(int w, int h) {
        float inset = Math.max(barWidth, rimWidth) / 2f;
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
        circleBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
        long elapsed = SystemClock.uptimeMillis() - startTime;
        float rotation = (elapsed * 0.23f) % 360f;
        // the arc grows and shrinks between 16 and 270 degrees once every 1.2 s
        double phase = (elapsed % 1200) / 1200.0 * 2 * Math.PI;
        float sweep = 16 + (float) ((1 - Math.cos(phase)) / 2 * 254);
        canvas.drawArc(circleBounds, rotation - 90, sweep, false, barPaint);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
