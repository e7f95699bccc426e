/*
 * Draws two handle bitmaps at the start and end of an arrow while it is being edited, and lets the
 * user drag either end. Both end points are taken at the vertical middle of the left and right
 * edges of the element's canvas rect. They are rotated about the rect center by the element's
 * rotation and then passed through mapViewMatrixPoint. A down touch records which handle, if any,
 * was hit in mCurrentTouchPoint. Later scroll events pass that index and the current position to
 * the model's onStretchPoint, so the down check must come before scrolling.
 */
package com.ixsatix.painter.editor.renderer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.model.arrow.ArrowElementModel;

/**
 * 箭头编辑模式渲染器，仅用于编辑状态下绘制形状点
 *
 */
public class ArrowEditRenderer extends ElementViewBase<ArrowElementModel> {
    /**
     * Dot bitmap drawn centered on each handle; its width also sets the size of the touch area.
     */
    private final Bitmap mEditDotBitmap;
    private final float mBitmapWidth;
    private final float mBitmapHeight;

    /**
     * Holds 1 for the start handle, 2 for the end handle, or -1 when the last down touch missed
     * both. It is reset on every check.
     */
    private int mCurrentTouchPoint;

    public ArrowEditRenderer(Bitmap editDotBitmap) {
        mEditDotBitmap = editDotBitmap;
        // Sizes are read once, so the bitmap passed in must be non-null.
        mBitmapWidth = mEditDotBitmap.getWidth();
        mBitmapHeight = mEditDotBitmap.getHeight();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void draw(CanvasWrapper canvasWrapper) {
        if (mElement == null || mElement.isEmpty()) {
            return;
        }
        float[] points = getElementPoints();

        // Offsetting by half the bitmap size centers the dot on the point. For example, a 40x40
        // dot at (100, 200) is drawn from (80, 180).
        canvasWrapper.getDelegate().drawBitmap(mEditDotBitmap, points[0] - mBitmapWidth * 0.5f, points[1] - mBitmapHeight * 0.5f, null);
        canvasWrapper.getDelegate().drawBitmap(mEditDotBitmap, points[2] - mBitmapWidth * 0.5f, points[3] - mBitmapHeight * 0.5f, null);
    }

    @Override
    public boolean onDownTouchEvent(float viewX, float viewY) {
        int checkPoint = checkTouchPoint(viewX, viewY);

        // True only when a handle was hit, so only those touches are claimed.
        return checkPoint != -1;
    }

    private int checkTouchPoint(float pointX, float pointY) {
        mCurrentTouchPoint = -1;
        if (mElement == null || mElement.isEmpty()) {
            return mCurrentTouchPoint;
        }

        //判断是否在起点的触摸有效范围内
        float[] points = getElementPoints();

        // The hit box is a square with a side of twice the bitmap width, centered on the start
        // point and truncated to ints. For example, width 40 around (100, 200) gives left 60, top
        // 160, right 140, bottom 240.
        Rect startRect = new Rect();
        startRect.left = (int) (points[0] - mBitmapWidth);
        startRect.top = (int) (points[1] - mBitmapWidth);
        startRect.right = (int) (startRect.left + mBitmapWidth * 2);
        startRect.bottom = (int) (startRect.top + mBitmapWidth * 2);

        // The start box is tested first, so where the two boxes overlap the start handle wins.
        if (startRect.contains((int) pointX, (int) pointY)) {
            mCurrentTouchPoint = 1;
            return mCurrentTouchPoint;
        }

        //判断是否在结束点的触摸有效范围内
        Rect endRect = new Rect();
        endRect.left = (int) (points[2] - mBitmapWidth);
        endRect.top = (int) (points[3] - mBitmapWidth);
        endRect.right = (int) (endRect.left + mBitmapWidth * 2);
        endRect.bottom = (int) (endRect.top + mBitmapWidth * 2);

        if (endRect.contains((int) pointX, (int) pointY)) {
            mCurrentTouchPoint = 2;
            return mCurrentTouchPoint;
        }

        return mCurrentTouchPoint;
    }

    @Override
    public boolean onScroll(MotionEvent down, MotionEvent current, float distanceX, float distanceY, CoordinateConverter converter) {

        // Converts the current event position with the converter and moves the handle chosen on
        // the down touch.
        mElement.onStretchPoint(mCurrentTouchPoint, converter.toViewX(current.getX()), converter.toViewY(current.getY()));
        return super.onScroll(down, current, distanceX, distanceY, converter);
    }

    //根据形状和旋转角度，获取在画布中的点
    private float[] getElementPoints() {
        // Returns an empty array with no element; both callers check the element first, so they
        // never index it.
        if (mElement == null) {
            return new float[0];
        }
        // The base points are (left, midY) and (right, midY) of the element rect.
        RectF rectF = mElement.getElementRectInCanvas(true, new RectF());
        float[] points = new float[]{
                rectF.left, rectF.top + rectF.height() / 2,
                rectF.left + rectF.width(), rectF.top + rectF.height() / 2};

        //应用旋转
        Matrix matrix = new Matrix();
        // Rotates about the rect center, so a 90 degree turn maps the left and right midpoints to
        // the top and bottom midpoints.
        matrix.postRotate(mElement.getTransform().getRotationDegree(), rectF.centerX(), rectF.centerY());
        mapViewMatrixPoint(matrix, points);

        return points;
    }
}
