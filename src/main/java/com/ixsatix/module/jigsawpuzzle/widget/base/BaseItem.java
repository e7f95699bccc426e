/*
 * Base for canvas items: untransformed bounds, a matrix, transformedBounds (the axis-aligned box
 * of the mapped bounds), a paint and a selected flag. transform composes deltas onto the matrix
 * and refreshes transformedBounds, which the default hit test and redraw request use; redraw
 * requests go up to the parent.
 */
package com.ixsatix.module.jigsawpuzzle.widget.base;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 抽象基类，维护边界、变换矩阵和选中状态
 */
public abstract class BaseItem implements Touchable {

    protected BaseItem parent;

    protected boolean selected = false;

    protected RectF bounds;
    protected RectF transformedBounds;
    protected Matrix matrix;  //定义变换的矩阵，包含平移旋转变换
    protected Paint paint;

    public BaseItem(BaseItem parent) {
        this.parent = parent;
        bounds = new RectF();
        transformedBounds = new RectF();
        matrix = new Matrix();
        paint = new Paint();
    }


    public boolean isClick() {
        return false;
    }


    //请求父项重绘指定区域
    public void invalidateRect(float left, float top, float right, float bottom) {
        parent.invalidateRect(left, top, right, bottom);
    }

    /**
     * 绘制操作
     */
    public void draw(Canvas canvas) {
    }

    public void transform(Matrix delta) {
        if (delta != null) {
            // Post-concatenation applies the delta after the existing transform, in screen space.
            matrix.postConcat(delta);
        }
        // A 100x100 square rotated 45° gives a box about 141 px wide. A null delta only recomputes
        // it, e.g. after bounds change.
        matrix.mapRect(transformedBounds, bounds);
    }

    public void onInfo(String info, String arg) {

    }

    /**
     * 设置图片选中状态
     *
     * @param selected
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public boolean contains(float x, float y) {
        return transformedBounds.contains(x, y);
    }


    public Matrix getMatrix() {
        return matrix;
    }

    public void invalidate() {
        // Requests a region 20 px beyond each edge of transformedBounds.
        parent.invalidateRect(transformedBounds.left - 20, transformedBounds.top - 20,
                transformedBounds.right + 20, transformedBounds.bottom + 20);
    }

    public void release() {
        // Must be the last call; transform, contains and invalidate dereference these fields.
        bounds = null;
        transformedBounds = null;
        matrix = null;
        paint = null;
    }

    public RectF getBounds() {
        return bounds;
    }

    public RectF getTransformedBounds() {
        return transformedBounds;
    }

}
