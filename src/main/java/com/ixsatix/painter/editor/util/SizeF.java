/*
 * A mutable width and height pair, used by CGRect and LayoutRes, that can be serialized and
 * cloned.
 */
package com.ixsatix.painter.editor.util;

import com.ixsatix.painter.core.geometry.FloatUtils;

import java.io.Serializable;

public class SizeF implements Serializable, Cloneable {

    public float width;
    public float height;


    public SizeF() {
        this(0, 0);
    }


    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }


    /**
     * The shallow super.clone is a full copy, since both fields are primitives; the method is
     * protected, so only same-package code such as CGRect.clone and subclasses can call it.
     */
    @Override
    protected SizeF clone() throws CloneNotSupportedException {
        return (SizeF) super.clone();
    }


    public float getHeight() {
        return this.height;
    }


    public float getWidth() {
        return this.width;
    }


    /**
     * Emptiness here means a width or height within tolerance of zero, so negative sizes are not
     * empty, whereas CGRect.isEmpty treats any value <= 0 as empty.
     */
    public boolean isEmpty() {
        return FloatUtils.isAlmostEqual(0f, this.width) || FloatUtils.isAlmostEqual(0f, this.height);
    }


    public void setHeight(float height) {
        this.height = height;
    }


    public void setWidth(float width) {
        this.width = width;
    }


    @Override
    public String toString() {
        return "[ width:" + this.width + ", height:" + this.height + " ]";
    }

}
