/*
 * A plain mutable rectangle of four floats that is Serializable and Cloneable. clone uses
 * Object.clone, a field-by-field copy, which is complete here because every field is a primitive.
 * Since the class implements Cloneable, the AssertionError branch is never reached.
 */
package com.ixsatix.painter.core.model;

import java.io.Serializable;

/**
 * 特效（描边、阴影等）扩展后的绘制范围，相对元素左上角
 */
public class EffectedResult implements Serializable, Cloneable {
    private float left;
    private float top;
    private float width;
    private float height;

    @Override
    public EffectedResult clone() {
        try {
            return (EffectedResult) super.clone();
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

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
