/*
 * Draws a filled circular colour swatch centred in the padded content area, unless a drawable is
 * set, in which case only the normal image is shown. setColor changes the shared Paint's fill
 * colour. onDraw draws the fill and, for white only, a thin outline in strokeColor over the same
 * circle. It then puts the Paint back to its fill state so the next frame starts clean.
 */
package com.ixsatix.module.ttxs.imageedit.watermark.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.ttxs.photoedit.R;

public class WatermarkCircleView extends ImageView {
    private final Paint paint = new Paint();
    /**
     * One dp in pixels, read from the application context when the view is built; only used to
     * shrink the drawn radius by half its value.
     */
    private float strokeWidth = DensityUtils.dp2px(IxsatixApplication.getContext(), 1);
    /**
     * Outline colour used only when the fill colour is exactly Color.WHITE.
     */
    private int strokeColor = IxsatixApplication.getContext().getResources().getColor(R.color.black_c);

    public WatermarkCircleView(Context context) {
        super(context);

        initPaint();
    }

    public WatermarkCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WatermarkCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        // FILL is the resting style; onDraw switches to STROKE briefly and must restore this.
        paint.setStyle(Paint.Style.FILL);
    }

    private float getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private float getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With an image set, super.onDraw has already drawn it and no swatch is painted on top.
        if (getDrawable() != null) {
            return;
        }

        // Radius comes from the smaller padded side, so the circle fits either way; e.g. 48x40
        // content gives a radius of 20, drawn as 20 - strokeWidth/2.
        float radius = Math.min(getContentWidth(), getContentHeight())/2;
        // The fill colour is saved before the Paint may be recoloured for the outline.
        int color = paint.getColor();
        float cx = getPaddingLeft() + getContentWidth() / 2;
        float cy = getPaddingTop() + getContentHeight() / 2;
        canvas.drawCircle(cx, cy, radius - strokeWidth / 2, paint);


        // Exact match only; near-white colours get no outline.
        if (color == Color.WHITE) { // 如果内部填充色为白色，则添加微微的灰色边线
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            canvas.drawCircle(cx, cy, radius - strokeWidth / 2, paint);

            // 还原Paint
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
        }
    }

    /**
     * Only changes the Paint; the caller must trigger a redraw.
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

}
