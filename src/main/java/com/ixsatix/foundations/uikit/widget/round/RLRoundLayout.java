/*
 * Clips its children to a rounded rectangle of the current size and then draws a stroke frame over
 * them; both happen in dispatchDraw, so the frame lies above the children. Each setter stores its
 * value and invalidates. A radius of 0 or below skips the clip, and a stroke width of 0 or below
 * skips the frame.
 */
package com.ixsatix.foundations.uikit.widget.round;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout clipped to rounded corners and framed by a stroke.
 */
public class RLRoundLayout extends RelativeLayout {

    private float radius;
    private float strokeWidth;
    private int strokeColor;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RLRoundLayout(Context context) {
        this(context, null);
    }

    public RLRoundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RLRoundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups are flagged not to draw by default; this clears that flag.
        setWillNotDraw(false);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setStrokenWidth(float width) {
        this.strokeWidth = width;
        invalidate();
    }

    public void setStrokenColor(int color) {
        this.strokeColor = color;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (radius <= 0) {
            super.dispatchDraw(canvas);
        } else {
            rect.set(0, 0, getWidth(), getHeight());
            path.reset();
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            // Restoring to the saved count removes the clip before the frame is drawn.
            int save = canvas.save();
            canvas.clipPath(path);
            super.dispatchDraw(canvas);
            canvas.restoreToCount(save);
        }
        if (strokeWidth > 0) {
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(strokeColor);
            // Inset by half the stroke so the stroke, centred on the rect edge, lies inside the
            // view; e.g. width 4 gives a rect from 2 to getWidth() - 2.
            float half = strokeWidth / 2f;
            rect.set(half, half, getWidth() - half, getHeight() - half);
            // Uses the same radius as the clip, so with radius 0 the frame has square corners.
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
        }
    }
}
