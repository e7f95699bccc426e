/*
 * An edit overlay for a line or shape element. It draws a handle bitmap at each end of a line, or
 * at each of a shape's four rotated corners, and turns drags on those handles into edits of the
 * model. onDownTouchEvent hit-tests the touch and stores the chosen handle in activeHandle, which
 * onScroll then reads, so a handle must be picked on touch-down before a drag does more than the
 * base behaviour. A line passes the dragged point to the model. A shape is resized through
 * stretchElement, which swaps handles when the drag crosses the opposite edge. The handle bitmap's
 * size sets both the hit areas and the drawing offsets.
 */
package com.ixsatix.painter.editor.view.lineframe;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.model.LineFrameElementModel;

public class LineFrameEditStatus extends ElementViewBase<LineFrameElementModel> {

    String tag = "LineFrameEditStatusRenderer";

    private GDPaint paint;
    private Bitmap bitmap;

    private int width;
    private int height;

    /**
     * Set on touch-down and reset to -1 by destroy. adjustForFlip can also change it in the middle
     * of a drag when the size crosses zero.
     */
    private int activeHandle = -1;//NONE = -1, TOP_LEFT = 1, TOP_RIGHT = 2, BOTTOM_RIGHT = 3, BOTTOM_LEFT = 4, LINE_START = 5, LINE_END = 6
    private final PointF lastPoint = new PointF();

    LineFrameEditStatus(Bitmap bitmap) {
        this(new GDPaint(), bitmap);
    }

    LineFrameEditStatus(GDPaint paint, Bitmap bitmap) {
        this.paint = paint;
        this.bitmap = bitmap;
        // The handle bitmap's width and height are read once here. They size the hit boxes and
        // centre each handle when drawing.
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        initPaint();
    }

    // 点击线段的端点热区判断
    private int hitTestLine(float x, float y) {
        // Clears activeHandle first, so a miss leaves it at -1. The field is written here as well
        // as returned.
        activeHandle = -1;
        float[] points = getLinePoints();
        Rect rect = new Rect();
        // Each endpoint box starts one bitmap width up and left of the point and is 1.8 widths
        // square, so it sits off-centre. With width 40 and endpoint (100, 50) the box spans
        // 60..132 by 10..82. The bitmap height is not used.
        rect.left = (int) (points[0] - width);
        rect.top = (int) (points[1] - width);
        rect.right = (int) (rect.left + 1.8f * width);
        rect.bottom = (int) (rect.top + 1.8f * width);
        float touchX = (int) x;
        float touchY = (int) y;
        // The start point is tested first, so where the two boxes overlap the start handle (5)
        // wins.
        if (containsAndFixArea(rect, touchX, touchY)) {
            activeHandle = 5;
        } else {
            rect = new Rect();
            rect.left = (int) (points[2] - width);
            rect.top = (int) (points[3] - width);
            rect.right = (int) (rect.left + 1.8f * width);
            rect.bottom = (int) (rect.top + 1.8f * width);
            if (containsAndFixArea(rect, touchX, touchY)) {
                activeHandle = 6;
            }
        }
        return activeHandle;
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStrokeJoin(GDPaint.Join.ROUND);
        paint.setStrokeCap(GDPaint.Cap.ROUND);
        paint.setStyle(GDPaint.Style.FILL_AND_STROKE);
    }

    private int hitTestRect(float x, float y) {
        // An empty element has no handles, so every touch misses.
        if (mElement.isEmpty()) {
            return -1;
        }

        float[] corners = getCornerPoints();

        //1 左上角 2 右上角 3 右下角 4 左下角 -1 未选中
        RectF rect = new RectF();
        // Each corner box is centred on the corner and is the size of the handle bitmap. A 40x30
        // bitmap at corner (100, 50) gives 80..120 by 35..65.
        rect.set(corners[0] - width * 0.5f, corners[1] - height * 0.5f, corners[0] + width * 0.5f, corners[1] + height * 0.5f);
        if (containsAndFixArea(rect, x, y)) {
            return 1;
        }

        rect.set(corners[2] - width * 0.5f, corners[3] - height * 0.5f, corners[2] + width * 0.5f, corners[3] + height * 0.5f);
        if (containsAndFixArea(rect, x, y)) {
            return 2;
        }

        // getCornerPoints lists the corners as top-left, top-right, bottom-left, bottom-right. The
        // third pair therefore maps to handle 4 and the fourth pair to handle 3.
        rect.set(corners[4] - width * 0.5f, corners[5] - height * 0.5f, corners[4] + width * 0.5f, corners[5] + height * 0.5f);
        if (containsAndFixArea(rect, x, y)) {
            return 4;
        }

        rect.set(corners[6] - width * 0.5f, corners[7] - height * 0.5f, corners[6] + width * 0.5f, corners[7] + height * 0.5f);
        if (containsAndFixArea(rect, x, y)) {
            return 3;
        }

        return -1;
    }

    private PointF getHandlePoint(int handleId) {
        PointF point = new PointF();
        float[] linePoints;
        // The index pairs follow the point order of getTransformPositionInCanvas, which differs
        // from getCornerPoints. An id outside 1..4, such as -1 after a miss, falls through the
        // switch and returns (0, 0).
        linePoints = mElement.getTransformPositionInCanvas(1f);
        switch (handleId) {
            case 1://左上角
                point.x = linePoints[4];
                point.y = linePoints[5];
                break;
            case 2://右上角
                point.x = linePoints[6];
                point.y = linePoints[7];
                break;
            case 3://右下角
                point.x = linePoints[0];
                point.y = linePoints[1];
                break;
            case 4://左下角
                point.x = linePoints[2];
                point.y = linePoints[3];
                break;
        }
        return point;
    }

    //线段的左右两个端点
    private float[] getLinePoints() {
        // The line runs along the vertical middle of the element rectangle, from its left edge to
        // its right edge. A rectangle of 0..100 by 0..20 gives (0, 10) and (100, 10) before both
        // ends are rotated with the element about the rectangle centre.
        RectF rect = mElement.getElementRectInCanvas(true, new RectF());

        //生成左右两个坐标点
        float[] points = new float[]{rect.left, rect.top + rect.height() / 2F, rect.left + rect.width(), rect.top + rect.height() / 2F};

        final Matrix rotateMatrix = new Matrix();
        rotateMatrix.postRotate(mElement.getTransform().getRotationDegree(), rect.centerX(), rect.centerY());

        mapViewMatrixPoint(rotateMatrix, points);
        return points;
    }

    private void stretchElement(float distanceX, float distanceY) {
        switch (activeHandle) {
            case 1://TOP_LEFT:
                // On the top-left handle a distanceX of -10 adds 10 to left and takes 10 from the
                // width, so the right edge stays in place. The other cases do the same for their
                // own edges.
                mElement.setLeft(mElement.getLeft() - distanceX);
                mElement.setTop(mElement.getTop() - distanceY);
                float w1 = mElement.getWidth() + distanceX;
                float h1 = mElement.getHeight() + distanceY;
                // Width and height are stored as absolute values. The signed values go to
                // adjustForFlip, so a size that crosses zero moves the origin and swaps the
                // handle.
                mElement.setWidth(Math.abs(w1));
                mElement.setHeight(Math.abs(h1));
                adjustForFlip(w1, h1);
                break;
            case 2://TOP_RIGHT:
                mElement.setTop(mElement.getTop() - distanceY);
                float w2 = mElement.getWidth() - distanceX;
                float h2 = mElement.getHeight() + distanceY;
                mElement.setWidth(Math.abs(w2));
                mElement.setHeight(Math.abs(h2));
                adjustForFlip(w2, h2);
                break;
            case 3://BOTTOM_RIGHT:
                float w3 = mElement.getWidth() - distanceX;
                float h3 = mElement.getHeight() - distanceY;
                mElement.setWidth(Math.abs(w3));
                mElement.setHeight(Math.abs(h3));
                adjustForFlip(w3, h3);
                break;
            case 4://BOTTOM_LEFT:
                mElement.setLeft(mElement.getLeft() - distanceX);
                float w4 = mElement.getWidth() + distanceX;
                float h4 = mElement.getHeight() - distanceY;
                mElement.setWidth(Math.abs(w4));
                mElement.setHeight(Math.abs(h4));
                adjustForFlip(w4, h4);
                break;
        }
        // This runs on every call, even when no corner handle is active and nothing changed.
        mElement.notifyOnUpdate();
    }

    private float[] getCornerPoints() {
        // Returns the four corners as x,y pairs in the order top-left, top-right, bottom-left,
        // bottom-right. Each corner is rotated with the element about the rectangle centre.
        RectF rect = mElement.getElementRectInCanvas(true, new RectF());
        float[] points = {
                rect.left, rect.top,
                rect.right, rect.top,
                rect.left, rect.bottom,
                rect.right, rect.bottom
        };

        final Matrix rotateMatrix = new Matrix();
        rotateMatrix.postRotate(mElement.getTransform().getRotationDegree(), rect.centerX(), rect.centerY());

        mapViewMatrixPoint(rotateMatrix, points);
        return points;
    }

    private void resetHandle() {
        setActiveHandle(-1);
    }

    private void adjustForFlip(float w, float h) {
        // A negative width moves left by w and swaps the handle horizontally. Handle 3 at width 20
        // with distanceX 30 gives w = -10: the width becomes 10, left shifts by -10, and the
        // handle becomes 4.
        if (w < 0) {
            mElement.setLeft(mElement.getLeft() + w);

            switch (activeHandle) {
                case 1://TOP_LEFT
                    activeHandle = 2;
                    break;
                case 2://TOP_RIGHT
                    activeHandle = 1;
                    break;
                case 3://BOTTOM_RIGHT
                    activeHandle = 4;
                    break;
                case 4://BOTTOM_LEFT
                    activeHandle = 3;
                    break;
            }
        }
        // This check runs on the handle as already swapped above. Crossing both axes therefore
        // turns 1 into 2 and then into 3, the diagonally opposite corner.
        if (h < 0) {
            mElement.setTop(mElement.getTop() + h);

            switch (activeHandle) {
                case 1://TOP_LEFT
                    activeHandle = 4;
                    break;
                case 2://TOP_RIGHT
                    activeHandle = 3;
                    break;
                case 3://BOTTOM_RIGHT
                    activeHandle = 2;
                    break;
                case 4://BOTTOM_LEFT
                    activeHandle = 1;
                    break;
            }
        }
    }

    void setActiveHandle(int activeHandle) {
        this.activeHandle = activeHandle;
    }

    @Override
    public void destroy() {
        // Only the handle state is reset; the bitmap and paint are kept.
        resetHandle();
    }

    @Override
    public void draw(CanvasWrapper canvas) {
        // Nothing is drawn for an empty element, in line with hitTestRect, which reports no
        // handles in that case.
        if (mElement.isEmpty()) {
            return;
        }

        // A line gets one handle per endpoint and any other shape gets one per corner. Each bitmap
        // is shifted by half its size so that it is centred on its point.
        if ("line".equals(mElement.getShapeType())) {
            float[] points = getLinePoints();
            canvas.getDelegate().drawBitmap(bitmap, points[0] - width * 0.5f, points[1] - height * 0.5f, paint);
            canvas.getDelegate().drawBitmap(bitmap, points[2] - width * 0.5f, points[3] - height * 0.5f, paint);
        } else {
            float[] points = getCornerPoints();
            canvas.getDelegate().drawBitmap(bitmap, points[0] - width * 0.5f, points[1] - height * 0.5f, paint);
            canvas.getDelegate().drawBitmap(bitmap, points[2] - width * 0.5f, points[3] - height * 0.5f, paint);
            canvas.getDelegate().drawBitmap(bitmap, points[4] - width * 0.5f, points[5] - height * 0.5f, paint);
            canvas.getDelegate().drawBitmap(bitmap, points[6] - width * 0.5f, points[7] - height * 0.5f, paint);
        }
    }

    @Override
    public boolean onDownTouchEvent(float x, float y) {
        if ("line".equals(mElement.getShapeType())) {
            activeHandle = hitTestLine(x, y);
        } else {
            activeHandle = hitTestRect(x, y);
        }
        // For shapes, lastPoint takes the hit handle's position. After a miss it becomes (0, 0),
        // because getHandlePoint returns an empty point for -1.
        if (!"line".equals(mElement.getShapeType())) {
            PointF p = getHandlePoint(activeHandle);
            lastPoint.x = p.x;
            lastPoint.y = p.y;
        }
        if (activeHandle != -1) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, ElementViewBase.CoordinateConverter converter) {
        // Without an active handle the drag is left entirely to the base class.
        if (activeHandle == -1) {
            return super.onScroll(e1, e2, distanceX, distanceY, converter);
        }

        // Scroll distances are divided by the element's global scale. At scale 2, a distance of 20
        // changes the model by 10 units.
        float scale = mElement.getGlobalScale();
        float ax = converter.toViewX(e2.getX());
        float ay = converter.toViewY(e2.getY());

        if ("line".equals(mElement.getShapeType())) {
            // Line handles (5 or 6) use the absolute touch position converted to view coordinates.
            // This path also lets the base class handle the scroll and returns before
            // notifyOnLayoutChanged.
            mElement.onStretchPoint(activeHandle, ax, ay);
            return super.onScroll(e1, e2, distanceX, distanceY, converter);
        } else {
            stretchElement(distanceX / scale, distanceY / scale);
        }

        // Only the shape path reaches this point, after stretchElement has already called
        // notifyOnUpdate.
        mElement.notifyOnLayoutChanged();
        return true;
    }

}
