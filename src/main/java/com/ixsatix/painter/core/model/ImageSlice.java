/*
 * Holds four float edge values and derives from them horizontal and vertical sums and ratios, the
 * largest value, a RectF and a reordered int array. clone is a plain shallow copy, which is
 * complete because every field is a primitive.
 */
package com.ixsatix.painter.core.model;

import android.graphics.RectF;

import java.io.Serializable;

/**
 * 九宫图切割参数
 */
public class ImageSlice implements Serializable, Cloneable {
    private float left;
    private float top;
    private float right;
    private float bottom;

    /**
     * Compares all four values with exact float ==, so NaN in any field makes the slice unequal
     * even to itself.
     */
    public boolean equalsValue(ImageSlice another) {
        if (another == null) {
            return false;
        }
        return getLeft() == another.getLeft() &&
                getTop() == another.getTop() &&
                getRight() == another.getRight() &&
                getBottom() == another.getBottom();
    }

    public float getBottom() {
        return bottom;
    }

    /**
     * Float division, so a right of 0 gives Infinity, or NaN when left is also 0. For example,
     * left 10 and right 20 give 0.5. getVerticalRatio works the same way with top over bottom.
     */
    public float getHorizontalRatio() {
        return left / right;
    }

    public float getHorizontalSum() {
        return left + right;
    }

    public float getLeft() {
        return left;
    }

    /**
     * 获取四个值中的最大值
     */
    public float getMaxValue() {
        // Takes the larger of left and right, then the larger of top and bottom, then the larger
        // of the two. For example, left 3, top 8, right 5 and bottom 2 give 5, then 8, then 8.
        float maxLeft = left >= right ? left : right;
        float maxTop = top >= bottom ? top : bottom;
        return maxLeft >= maxTop ? maxLeft : maxTop;
    }

    public RectF getRectF() {
        return new RectF(left, top, right, bottom);
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

    public float getVerticalRatio() {
        return top / bottom;
    }

    public float getVerticalSum() {
        return top + bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setTop(float top) {
        this.top = top;
    }

    /**
     * The order is top, left, bottom, right, which is not the field order. Each value is cast to
     * int, truncating toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
     */
    public int[] toArray() {
        return new int[]{(int) top, (int) left, (int) bottom, (int) right};
    }

    @Override
    public ImageSlice clone() {
        ImageSlice clone = null;
        try {
            clone = (ImageSlice) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return clone;
    }
}
