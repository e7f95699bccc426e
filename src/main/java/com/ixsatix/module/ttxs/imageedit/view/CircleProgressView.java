/*
 * Draws a circular progress ring, with a faint full circle as the track and an opaque arc for the
 * progress. The arc starts at twelve o'clock and runs clockwise. One stroked paint serves both
 * passes and only its alpha changes between them. setProgressValue stores a percentage and
 * redraws.
 */
package com.ixsatix.module.ttxs.imageedit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.ttxs.photoedit.R;

public class CircleProgressView extends View {
    private final Paint paint = new Paint();
    private int progress = 0;
    private final RectF arcRect = new RectF();

    public CircleProgressView(Context context) {
        super(context);
        initPaint();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();

    }

    private void initPaint() {
        int circleColor = getContext().getResources().getColor(R.color.white_a);
        paint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2.0F));
        paint.setAntiAlias(true);
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float paddingX = width / 2f;
        float paddingY = height / 2f;
        // The stroke is centered on the path, so taking away its width keeps it inside the view: a
        // 40px view with a 4px stroke gives radius 18, and the outer edge lands at 20.
        float radius = (Math.min(width, height) - paint.getStrokeWidth()) / 2f;
        //背景
        paint.setAlpha(76);
        // The track uses alpha 76 of 255, about 30% opacity, overriding whatever alpha the color
        // resource had.
        canvas.drawCircle(paddingX, paddingY, radius, paint);
        //进度
        arcRect.set(paddingX - radius, paddingY - radius, paddingX + radius, paddingY + radius);
        paint.setAlpha(255);
        // -90 degrees is the top of the circle; the sweep is progress/100*360, so 25 gives a
        // 90-degree quarter turn.
        canvas.drawArc(arcRect, -90, progress / 100f * 360, false, paint);
    }

    public void setProgressValue(int value) {
        this.progress = value;
        invalidate();
    }
}
