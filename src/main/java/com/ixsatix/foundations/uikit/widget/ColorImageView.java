/*
 * An ImageView that paints a filled colour disc behind its image and, when selected, a dark ring
 * inside its edge. setImageColor creates or updates fillPaint and requests a redraw and a layout.
 * onLayout fixes the radius once from the smaller side and drops any background. onDraw draws the
 * disc, then the image, then the ring. Both paints are created lazily, so setImageColor must run
 * before the first draw or getColor, and setSelect before the ring is needed.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixsatix.foundations.sdk.core.ColorUtils;

/**
 * 图片上显示颜色
 */

public class ColorImageView extends ImageView {

    private Paint fillPaint;
    private Paint strokePaint;

    private float radius;
    /**
     * Separate from View's own selected state; only setSelect changes it.
     */
    private boolean selected;

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateFillPaint(int color) {
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
        }
        fillPaint.setColor(color);
    }

    public int getColor(){
        return fillPaint.getColor();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super.onDraw so the image sits on top of the disc.
        canvas.drawCircle(radius, radius, radius, fillPaint);
        super.onDraw(canvas);
        if (selected) {
            // The ring is inset 8 px and stroked 7 px wide, so it covers roughly radius-11.5 to
            // radius-4.5.
            canvas.drawCircle(radius, radius, radius - 8.f, strokePaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Computed only on the first layout; for example, 80x60 gives 30, and later size changes
        // keep that value.
        if (radius == 0) {
            int width = getWidth();
            int height = getHeight();
            radius = Math.min(width, height) / 2;

            // The background is removed so that only the disc shows behind the image.
            if (getBackground() != null) {
                setBackgroundDrawable(null);
            }
        }
    }

    public void setImageColor(int color) {
        updateFillPaint(color);

        invalidate();
        // Forces a new layout pass, but the radius is recomputed only while it is still 0.
        forceLayout();
        requestLayout();
    }

    public void setImageColor(String colorStr) {
        // The string is normalised first; Color.parseColor throws IllegalArgumentException for a
        // value it cannot parse.
        int color = Color.parseColor(ColorUtils.normalizeHexColor(colorStr));

        setImageColor(color);
    }

    public void setSelect(boolean select) {
        selected = select;

        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(Color.parseColor("#242424"));
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(7.f);
        }

        postInvalidate();
    }
}
