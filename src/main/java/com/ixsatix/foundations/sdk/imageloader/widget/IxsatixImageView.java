/*
 * Draws the image clipped to a path built from either the circle flag or the eight-value radii
 * array, then strokes the same shape as a border on top. Setters only store state and invalidate;
 * onDraw rebuilds the path on every draw from the current size, so a resize needs no extra step.
 * The circle flag wins over any corner radii.
 */
package com.ixsatix.foundations.sdk.imageloader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The app's image view: the image can be clipped to a circle or to rounded corners (all of them
 * or one side) and framed by a border.
 */
public class IxsatixImageView extends AppCompatImageView {

    /**
     * Values for setCornerRadius(int, int); any other value leaves every corner square.
     */
    public static final int CORNER_TOP = 0;
    public static final int CORNER_BOTTOM = 1;
    public static final int CORNER_LEFT = 2;
    public static final int CORNER_ALL = 3;

    /**
     * x and y radius for each corner in Path.addRoundRect order: top left, top right, bottom
     * right, bottom left.
     */
    private final float[] radii = new float[8];
    private boolean circle;
    /**
     * Kept only for getRadius; drawing reads radii.
     */
    private int radius;
    private int borderWidth;
    private int borderColor;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IxsatixImageView(Context context) {
        super(context);
    }

    public IxsatixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxsatixImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Rounds all four corners by radius pixels (0: square). */
    public void setRadius(int radius) {
        this.radius = radius;
        setCorners(radius, CORNER_ALL);
    }

    public int getRadius() {
        return radius;
    }

    public void setCornerRadius(float radius) {
        // Truncates: 3.7 becomes 3.
        setRadius((int) radius);
    }

    /** Rounds the corners on one side (CORNER_TOP, CORNER_BOTTOM, CORNER_LEFT) or all (CORNER_ALL). */
    public void setCornerRadius(int radius, int corners) {
        this.radius = radius;
        setCorners(radius, corners);
    }

    private void setCorners(float r, int corners) {
        // Cleared first so a new call replaces the corners of an earlier one instead of adding to
        // them.
        java.util.Arrays.fill(radii, 0f);
        // CORNER_LEFT rounds top left and bottom left; CORNER_TOP and CORNER_BOTTOM round the two
        // corners of that edge.
        boolean topLeft = corners == CORNER_ALL || corners == CORNER_TOP || corners == CORNER_LEFT;
        boolean topRight = corners == CORNER_ALL || corners == CORNER_TOP;
        boolean bottomRight = corners == CORNER_ALL || corners == CORNER_BOTTOM;
        boolean bottomLeft = corners == CORNER_ALL || corners == CORNER_BOTTOM || corners == CORNER_LEFT;
        if (topLeft) { radii[0] = r; radii[1] = r; }
        if (topRight) { radii[2] = r; radii[3] = r; }
        if (bottomRight) { radii[4] = r; radii[5] = r; }
        if (bottomLeft) { radii[6] = r; radii[7] = r; }
        invalidate();
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    public boolean isCircle() {
        return circle;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    private boolean shaped() {
        if (circle) {
            return true;
        }
        for (float r : radii) {
            if (r > 0) {
                return true;
            }
        }
        return false;
    }

    private void buildPath(float inset) {
        clipPath.reset();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (circle) {
            // Largest circle that fits: a 100 x 60 view gives radius 30 at its centre.
            float r = Math.min(bounds.width(), bounds.height()) / 2f;
            clipPath.addCircle(bounds.centerX(), bounds.centerY(), r, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Unshaped views skip the clip and draw as a plain image view.
        if (!shaped()) {
            super.onDraw(canvas);
        } else {
            buildPath(0);
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            // Restored before the border so the stroke is drawn outside the clip.
            canvas.restoreToCount(save);
        }
        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            // borderColor starts at 0, fully transparent, so a border shows only after a colour is
            // set.
            borderPaint.setColor(borderColor);
            // Inset by half the stroke so the line, centred on the path, stays inside the view:
            // width 4 puts the path 2 px in and paints 0 to 4.
            buildPath(borderWidth / 2f);
            canvas.drawPath(clipPath, borderPaint);
        }
    }
}
