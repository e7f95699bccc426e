/*
 * Holds four float insets, one for each edge. All four start at 0, and the accessors read and
 * write them directly with no range checks.
 */
package com.ixsatix.painter.core.model;

import java.io.Serializable;

/**
 * 旧格式的裁切参数：四条边各裁掉的长度
 */
public class ElementClip implements Serializable, Cloneable {
    private float left;
    private float top;
    private float right;
    private float bottom;

    /**
     * Object.clone copies all four floats, so the copy and the original never share state. The
     * AssertionError is unreachable because the class implements Cloneable.
     */
    @Override
    public ElementClip clone() {
        try {
            return (ElementClip) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    @Override
    public String toString() {
        return "ElementClip { left " + left + " top " + top + " right " + right + " bottom " + bottom + " }";
    }
}
