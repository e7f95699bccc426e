/*
 * The wave drawn by BezierHeader (view_bezier_header): a band of headHeight pixels filled with the
 * wave color across the whole width, whose bottom edge bulges down by waveHeight in a quadratic
 * curve through the middle (a negative waveHeight bends it up). BezierHeader sets the head height
 * to the live pull offset and the wave height from the drag, and flattens it on release.
 */
package com.ixsatix.foundations.uikit.refreshlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int headHeight;
    private int waveHeight;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setWaveColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setHeadHeight(int headHeight) {
        this.headHeight = headHeight;
        invalidate();
    }

    public void setWaveHeight(int waveHeight) {
        this.waveHeight = waveHeight;
        invalidate();
    }

    public int getHeadHeight() {
        return headHeight;
    }

    public int getWaveHeight() {
        return waveHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(0, headHeight);
        path.quadTo(width / 2f, headHeight + waveHeight * 2f, width, headHeight);
        path.lineTo(width, 0);
        path.close();
        canvas.drawPath(path, paint);
    }
}
