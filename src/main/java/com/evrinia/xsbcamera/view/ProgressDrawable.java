/*
 * Draws a progress ring for the record button: a track circle, a clockwise arc from the top for
 * the progress, and a filled centre dot. The builder collects colours and dp sizes, and the
 * constructor converts them to pixels once. setProgress clamps the value and redraws, and draw
 * lays everything out from the current bounds, not the intrinsic size.
 */
package com.evrinia.xsbcamera.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The record button's face: a track ring, an arc over it for the progress (0..1, from the top,
 * clockwise) and a filled centre dot.
 */
public class ProgressDrawable extends Drawable {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private final int ringMargin;
    private final int centerMargin;
    private final float strokeWidth;
    private final RectF arcBounds = new RectF();
    /**
     * Kept in 0..1 by setProgress; the arc sweeps 360 times this value.
     */
    private float progress;

    private ProgressDrawable(ProgressDrawableBuilder builder) {
        // Uses the system density, so 60 dp at density 3 gives 180 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        size = Math.round(builder.size * density);
        ringMargin = Math.round(builder.ringMargin * density);
        centerMargin = Math.round(builder.centerMargin * density);
        strokeWidth = builder.strokeWidth * density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(builder.trackColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(builder.progressColor);
        centerPaint.setColor(builder.centerColor);
    }

    /** The part of the ring to fill, 0..1. */
    public void setProgress(float progress) {
        // Clamped, so -0.2 draws nothing and 1.5 draws a full ring.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidateSelf();
    }

    /** The part of the ring filled by the running record animation, 0..1. */
    public void setAnimationProgress(float progress) {
        setProgress(progress);
    }

    public void reset() {
        setProgress(0f);
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        // The stroke is centred on the path, so subtracting half its width keeps the outer edge
        // inside the margin. At 180 px bounds, a 12 px margin and a 9 px stroke give 90 - 12 - 4.5
        // = 73.5.
        float ringRadius = Math.min(getBounds().width(), getBounds().height()) / 2f - ringMargin - strokeWidth / 2;
        arcBounds.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        canvas.drawCircle(cx, cy, ringRadius, trackPaint);
        // -90 degrees is the top, and a positive sweep runs clockwise.
        canvas.drawArc(arcBounds, -90f, 360f * progress, false, progressPaint);
        // The dot fills up to centerMargin inside the ring's inner edge, and is clamped to 0 when
        // the margins use up the space.
        canvas.drawCircle(cx, cy, Math.max(0f, ringRadius - strokeWidth / 2 - centerMargin), centerPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        trackPaint.setAlpha(alpha);
        progressPaint.setAlpha(alpha);
        centerPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        trackPaint.setColorFilter(colorFilter);
        progressPaint.setColorFilter(colorFilter);
        centerPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the paints carry any alpha and leave the corners undrawn.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Fields that are never set stay 0, which means transparent colours and zero sizes.
     */
    public static class ProgressDrawableBuilder {
        private int progressColor;
        private int centerColor;
        private int trackColor;
        private int size;
        private int ringMargin;
        private int centerMargin;
        private float strokeWidth;

        public ProgressDrawableBuilder setProgressColor(int color) {
            progressColor = color;
            return this;
        }

        public ProgressDrawableBuilder setCenterColor(int color) {
            centerColor = color;
            return this;
        }

        public ProgressDrawableBuilder setTrackColor(int color) {
            trackColor = color;
            return this;
        }

        /**
         * In dp: the drawable's size, the space outside the ring and the space between the ring
         * and the centre dot.
         */
        public ProgressDrawableBuilder setSizes(int size, int ringMargin, int centerMargin) {
            this.size = size;
            this.ringMargin = ringMargin;
            this.centerMargin = centerMargin;
            return this;
        }

        /** The ring's width in dp. */
        public ProgressDrawableBuilder setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public ProgressDrawable build() {
            return new ProgressDrawable(this);
        }
    }
}
