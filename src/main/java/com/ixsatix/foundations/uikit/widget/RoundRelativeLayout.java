/*
 * A RelativeLayout that clips its children to a rounded rectangle covering the whole view. The
 * corner sizes and which side is rounded come from the RoundRelativeLayout styleable, with
 * defaults of 4dp and all corners. dispatchDraw rebuilds the path from the current size on every
 * draw, so resizing needs no extra handling. Only the children are clipped. The layout's own
 * background is drawn before dispatchDraw and keeps square corners.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixsatix.foundations.uikit.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class RoundRelativeLayout extends RelativeLayout {
    private Path clipPath;
    private RectF clipRect;
    /**
     * Codes matched against the side attribute. For example, 1 rounds only the two bottom corners
     * and 4 only the two right ones.
     */
    int sideAll = 0;
    int sideBottom = 1;
    int sideLeft = 2;
    int sideTop = 3;
    int sideRight = 4;

    private int side = sideAll;


    /**
     * cornerX and cornerY apply only when all corners are rounded. The single-side modes use
     * cornerRadius.
     */
    private int cornerX = DensityUtil.dp2px(4.0F);
    private int cornerY = DensityUtil.dp2px(4.0F);

    private int cornerRadius = DensityUtil.dp2px(4.0F);


    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        clipPath = new Path();
        clipRect = new RectF();

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRelativeLayout, 0, 0);
            if (typedArray != null) {
                cornerX = typedArray.getDimensionPixelSize(R.styleable.RoundRelativeLayout_cornerX, DensityUtil.dp2px(4.0F));
                cornerY = typedArray.getDimensionPixelSize(R.styleable.RoundRelativeLayout_cornerY, DensityUtil.dp2px(4.0F));
                cornerRadius = typedArray.getDimensionPixelSize(R.styleable.RoundRelativeLayout_r_radius, DensityUtil.dp2px(4.0F));
                // A value outside 0 to 4 matches no branch in dispatchDraw. The path then stays
                // empty, and the clip hides every child.
                side = typedArray.getInt(R.styleable.RoundRelativeLayout_side, sideAll);
                typedArray.recycle();
            }
        }
    }


    /** Rounds the corners by radius, in every side mode, and redraws. */
    public void setRadius(int radius) {
        cornerX = radius;
        cornerY = radius;
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        clipPath.reset();
        clipRect.setEmpty();
        clipRect.set(0, 0, getWidth(), getHeight());
        if (side == sideAll) {
            // The arrays below list x,y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, in that order.
            clipPath.addRoundRect(clipRect, cornerX, cornerY, Path.Direction.CCW);
        } else if (side == sideBottom) {
            clipPath.addRoundRect(clipRect, new float[]{
                    0, 0,
                    0, 0,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius
            }, Path.Direction.CCW);
        } else if (side == sideLeft) {
            clipPath.addRoundRect(clipRect, new float[]{
                    cornerRadius, cornerRadius,
                    0, 0,
                    0, 0,
                    cornerRadius, cornerRadius
            }, Path.Direction.CCW);
        } else if (side == sideTop) {
            clipPath.addRoundRect(clipRect, new float[]{
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    0, 0,
                    0, 0
            }, Path.Direction.CCW);
        } else if (side == sideRight) {
            clipPath.addRoundRect(clipRect, new float[]{
                    0, 0,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    0, 0
            }, Path.Direction.CCW);
        }
        clipPath.close();
        // Clipping before super.dispatchDraw makes every child draw inside the rounded shape.
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
    }
}
