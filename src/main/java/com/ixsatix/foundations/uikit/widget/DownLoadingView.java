/*
 * Draws the image normally, then, only for progress strictly between 0 and 100, overlays a full
 * circle in the track paint and an arc from the top in the progress paint whose sweep is
 * proportional to progress. setProgress stores a clamped value and invalidates, and onDraw reads
 * that stored value, so the ring follows every call.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A download button: its icon, and while a download runs (progress 1..99) a ring showing how far
 * it is.
 */
public class DownLoadingView extends AppCompatImageView {

    private int progress;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public DownLoadingView(Context context) {
        this(context, null);
    }

    public DownLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke is 2 dp in pixels via the display density, e.g. 6 px at density 3; both paints
        // share it.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33000000);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(0xFF1D4AF3);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** 0..100; 0 and 100 show the icon alone. */
    public void setProgress(int progress) {
        // Clamps to 0..100, so -5 stores 0 and 150 stores 100; invalidate makes onDraw pick up the
        // new value.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress <= 0 || progress >= 100) {
            return;
        }
        // Inset by a full stroke width so the stroke, centred on the oval edge, stays inside the
        // view.
        float inset = progressPaint.getStrokeWidth();
        // The smaller side keeps the ring circular and centred, e.g. a 48 x 40 px view with a 6 px
        // stroke gives size 28, left 10, top 6.
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawOval(oval, trackPaint);
        // Starts at -90 degrees (the top) and sweeps clockwise; progress 25 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, progressPaint);
    }
}
