/*
 * Draws a horizontal row of evenly spaced filled dots across the view's width, centred vertically.
 * Spacing, radius and colour can be changed at runtime, and each setter redraws. The defaults are
 * 9dp between centres and a 1dp radius.
 */
package com.evrinia.module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.sdk.core.DensityUtils;

public class GDSpotView extends View {

    private Paint paint;
    private int spotColor;
    private float offsetX;
    private float radius;

    public GDSpotView(Context context) {
        super(context);
        init();
    }


    public GDSpotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GDSpotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        offsetX = DensityUtils.dp2px(getContext(), 9.0F);
        radius = DensityUtils.dp2px(getContext(), 1.0F);
        spotColor = getContext().getResources().getColor(R.color.gray_99A0AA);
        paint = new Paint();
        paint.setColor(spotColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float posX = radius;
        // The first centre sits one radius in from the left edge, and dots continue while a whole
        // dot still fits on the right. Example: width 100px, radius 3, offset 27 give centres 3,
        // 30, 57 and 84; 111 is past 97, so drawing stops.
        while (posX <= width - radius) {
            canvas.drawCircle(posX, height / 2, radius, paint);
            posX += offsetX;
        }
    }

    /**
     * Takes pixels, unlike the dp defaults from init.
     */
    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setSpotColor(int spotColor) {
        this.spotColor = spotColor;
        paint.setColor(spotColor);
        invalidate();
    }
}
