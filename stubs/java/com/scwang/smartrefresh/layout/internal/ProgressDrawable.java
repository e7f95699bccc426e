/*
 * Stand-in for SmartRefreshLayout v1 (not served): a spinning twelve-ray progress mark, drawn to
 * the drawable's bounds; start()/stop() run and halt the rotation.
 */
package com.scwang.smartrefresh.layout.internal;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.scwang.smartrefresh.layout.util.DensityUtil;

public class ProgressDrawable extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofInt(0, 12);
    private int rotateStep = 0;

    public ProgressDrawable() {
        paint.setColor(0xFF666666);
        paint.setStrokeCap(Paint.Cap.ROUND);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            rotateStep = (int) a.getAnimatedValue();
            invalidateSelf();
        });
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int size = Math.min(bounds.width(), bounds.height());
        if (size <= 0) return;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        paint.setStrokeWidth(size / 11f);
        int alpha = paint.getAlpha();
        canvas.save();
        canvas.rotate(rotateStep * 30f, cx, cy);
        for (int i = 0; i < 12; i++) {
            paint.setAlpha(alpha * (i + 5) / 17);
            canvas.drawLine(cx, cy - size / 4f, cx, cy - size / 2f + size / 11f, paint);
            canvas.rotate(30f, cx, cy);
        }
        canvas.restore();
        paint.setAlpha(alpha);
    }

    @Override
    public int getIntrinsicWidth() {
        return DensityUtil.dp2px(20);
    }

    @Override
    public int getIntrinsicHeight() {
        return DensityUtil.dp2px(20);
    }

    @Override
    public void start() {
        if (!animator.isRunning()) animator.start();
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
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
