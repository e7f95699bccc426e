/*
 * A View that draws a row of circleCount dots centred horizontally, with the dot at
 * circleSelectedPosition drawn larger and in the selected colour. Sizes and colours are fields
 * with pixel defaults, and the two-argument constructor derives all three sizes from one XML
 * dimension. onDraw reads everything through the getters on each frame. setCircleCount and
 * setCircleSelectedPosition redraw at once. The colour, gap and radius setters only store their
 * values, which take effect on the next invalidate.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixsatix.foundations.uikit.R;

/**
 * 圆点指示器
 */
public class CircleIndicatorView extends View {

    private Paint paint;
    /**
     * Centre-to-centre distance between neighbouring dots, in pixels.
     */
    private int circleGap = 20;
    private int normalCircleRadius = 5;
    private int selectedCircleRadius = 7;
    private int circleCount = 0;            // 指示点数量
    private int circleSelectedPosition = 0; // 指示点选中position
    private int circleSelectedColor = 0xFFFFFFFF;      // 指示点选中颜色
    private int circleUnSelectedColor = 0xFF888888;    // 指示点未选中颜色

    public CircleIndicatorView(Context context) {
        // This path keeps the field defaults (radius 5, selected 7, gap 20) and reads no
        // attributes.
        super(context);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        // The normal radius comes from the CircleImageView border_width attribute and defaults to
        // 10 px.
        normalCircleRadius = (int) typedArray.getDimension(R.styleable.CircleImageView_border_width, 10);
        typedArray.recycle();
        // The selected dot is 3 px larger, and the gap leaves 10 px between two selected-size
        // dots; with the default 10 this gives a selected radius of 13 and a gap of 36.
        selectedCircleRadius = normalCircleRadius + 3;
        circleGap = selectedCircleRadius * 2 + 10;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Calls invalidate, so it must run on the UI thread.
     */
    public void invalidateCircles() {
        invalidate();
    }

    public int getCircleCount() {
        return circleCount;
    }

    public int getCircleSelectedColor() {
        return circleSelectedColor;
    }

    public int getCircleSelectedPosition() {
        return circleSelectedPosition;
    }

    public int getCircleUnSelectedColor() {
        return circleUnSelectedColor;
    }

    public int getCirlceGap() {
        return circleGap;
    }

    public int getNormalCircleRadius() {
        return normalCircleRadius;
    }

    public int getSelectedCircleRadius() {
        return selectedCircleRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int selectedPosition = getCircleSelectedPosition();
        // Centres the span of (count-1) gaps; for example, width 200, gap 20 and 5 dots give a
        // span of 80 and startX 60, putting the centres at 60, 80, ..., 140. With count 0 the loop
        // draws nothing.
        int startX = (width - getCirlceGap() * (getCircleCount() - 1)) / 2;
        for (int i = 0; i < getCircleCount(); i++) {
            int radius;
            // A selected position outside 0..count-1 leaves every dot in the normal style.
            if (i == selectedPosition) {
                radius = getSelectedCircleRadius();
                paint.setColor(getCircleSelectedColor());

            } else {
                radius = getNormalCircleRadius();
                paint.setColor(getCircleUnSelectedColor());
            }
            canvas.drawCircle(startX + i * getCirlceGap(), height / 2, radius, paint);
        }
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        invalidateCircles();
    }

    /**
     * Stores the value without redrawing.
     */
    public void setCircleSelectedColor(int circleSelectedColor) {
        this.circleSelectedColor = circleSelectedColor;
    }

    public void setCircleSelectedPosition(int circleSelectedPosition) {
        this.circleSelectedPosition = circleSelectedPosition;
        invalidateCircles();
    }

    public void setCircleUnSelectedColor(int circleUnSelectedColor) {
        this.circleUnSelectedColor = circleUnSelectedColor;
    }

    public void setCirlceGap(int circleGap) {
        this.circleGap = circleGap;
    }

    public void setNormalCircleRadius(int normalCircleRadius) {
        this.normalCircleRadius = normalCircleRadius;
    }

    public void setSelectedCircleRadius(int selectedCircleRadius) {
        this.selectedCircleRadius = selectedCircleRadius;
    }
}
