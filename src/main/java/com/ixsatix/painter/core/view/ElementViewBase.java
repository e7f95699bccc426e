/*
 * Base for renderers that draw one element and react to its gestures. It holds the bound element,
 * the view scale and the template size, and from them derives the matrix mapping to view
 * coordinates. Touch callbacks default to doing nothing and returning false. Subclasses implement
 * draw, destroy and onDownTouchEvent, and report edits through notifyChanged to the listener the
 * view layer sets.
 */
package com.ixsatix.painter.core.view;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.geometry.RectHitTest;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.model.BaseElement;

/**
 * 视图
 */
public abstract class ElementViewBase<T extends BaseElement> {

    /**
     * Computed once, when the class loads, from the application context.
     */
    public static final int DEFAULT_LINE_WIDTH = DensityUtils.dpToPx(IxsatixApplication.getContext(), 2f);

    private boolean isGestureOperating;

    private OnChangedListener mChangeListener;
    // 当前渲染的元素
    protected T mElement;
    // 用来定义视图在xy轴的缩放
    protected float mViewScaleX = 1, mViewScaleY = 1;
    // 用来定义当前模板的大小
    protected float mViewWidth, mViewHeight;

    public float getViewRelativeScaleX() {
        return hasViewScale() ? mViewScaleX : 1f;
    }

    /**
     * 坐标转VIEW
     */
    protected float getViewTransX() {
        // Combined with the scale about the view centre in mapViewMatrixPoint, this offset makes
        // the mapping equal plain scaling about the origin. For example, width 1000 and scale 2
        // give an offset of (1000 - 500) / 2 = 250, so x 100 becomes 350 and then 2 * (350 - 500)
        // + 500 = 200.
        return (mViewWidth - mViewWidth / mViewScaleX) / 2f;
    }

    protected float getViewTransY() {
        return (mViewHeight - mViewHeight / mViewScaleY) / 2f;
    }

    /**
     * 判断是否有VIEW曾经缩放过
     */
    protected boolean hasViewScale() {
        // The comparison is exact, so any scale not exactly 1 on either axis counts as scaled.
        return !(mViewScaleX == 1 && mViewScaleY == 1);
    }

    protected T getElement() {
        return mElement;
    }

    /**
     * 设置坐标转VIEW方法
     */
    public void setScale(float scaleX, float scaleY, float viewWidth, float viewHeight) {
        mViewScaleX = scaleX;
        mViewScaleY = scaleY;
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
    }

    public void setElement(T element) {
        mElement = element;
    }

    /**
     * 获取元素的中心点
     *
     * @return 中心点
     */
    PointF getElementCenterPoint() {
        if (mElement == null) {
            return null;
        }
        // Returns null while no element is bound.
        return mElement.getElementCenterInCanvas(true);
    }

    /**
     * 坐标一并带上图层所有的旋转角度,做一次矩阵坐标映射
     */
    protected void mapElementTransformViewMatrixPoint(Matrix matrix, float[] data) {
        // 旋转
        float degree = mElement.getTransform().getRotationDegree();
        // Rotation about the template centre is posted before the view scaling. The caller's
        // matrix is changed in place, and mElement must be bound.
        matrix.postRotate(degree, mViewWidth / 2, mViewHeight / 2);
        mapViewMatrixPoint(matrix, data);
    }

    protected boolean containsAndFixArea(RectF rect, float x, float y) {
        return RectHitTest.hitTestRectF(rect, x, y, rect.width() / 2f, rect.height() / 2f);
    }

    protected boolean containsAndFixArea(Rect rect, float x, float y) {
        return RectHitTest.hitTestRect(rect, (int) x, (int) y, rect.width() / 2f, rect.height() / 2f);
    }

    /**
     * 坐标映射转化的方法
     * 有视图缩放时，先平移再以视图中心为缩放中心进行缩放
     */
    protected void mapViewMatrixPoint(Matrix matrix, float[] data) {
        // Without a view scale the matrix is used unchanged. The points in data are overwritten in
        // place.
        if (hasViewScale()) {
            matrix.postTranslate(getViewTransX(), getViewTransY());
            matrix.postScale(mViewScaleX, mViewScaleY, mViewWidth / 2, mViewHeight / 2);
        }
        matrix.mapPoints(data);
    }

    /**
     * 将全比例放大为当前比例的矩阵造型
     */
    protected Path mapViewMatrixPath(Matrix matrix, Path originPath) {
        // Uses the same composition as mapViewMatrixPoint, but transforms the given path in place
        // and returns that same path.
        if (hasViewScale()) {
            matrix.postTranslate(getViewTransX(), getViewTransY());
            matrix.postScale(mViewScaleX, mViewScaleY, mViewWidth / 2, mViewHeight / 2);
        }
        originPath.transform(matrix);
        return originPath;
    }

    /**
     * 直接invalidate方法
     */
    protected void notifyChanged() {
        // Does nothing until setOnEditStatusChangedListener has been called.
        if (mChangeListener != null) {
            mChangeListener.onChanged();
        }
    }

    public abstract boolean onDownTouchEvent(float x, float y);

    protected void onUp() {
        if (mElement != null) {
            mElement.onUp();
        }
    }

    public boolean onTouchEvent(MotionEvent event, CoordinateConverter converter) {
        // Both up and cancel end the element's touch through onUp, and the event is never reported
        // as consumed.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            onUp();
        }
        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, CoordinateConverter converter) {
        return false;
    }

    public boolean onSingleTouch(float x, float y) {
        return false;
    }

    public void onDown(float x, float y) {

    }

    public boolean onScaleAndRotation(float value, float angle) {
        return false;
    }

    protected boolean isScaleAction() {
        return false;
    }

    void setOnEditStatusChangedListener(OnChangedListener listener) {
        mChangeListener = listener;
    }

    /**
     * 绘制方法
     */
    public abstract void draw(CanvasWrapper canvas);

    protected boolean isGestureOperating() {
        return isGestureOperating;
    }

    void setGestureOperating(boolean operating) {
        isGestureOperating = operating;
    }

    /**
     * 销毁
     */
    public abstract void destroy();


    public interface OnChangedListener {
        void onChanged();
    }

    public interface CoordinateConverter {

        float toViewX(float x);

        float toViewY(float y);
    }
}
