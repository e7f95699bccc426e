/*
 * Holds the arrow head as an svg string plus a box in design units, with right and bottom derived
 * from that box. ArrowElementModel reads the box when working out its design size, copies it
 * through clone and compares it with valueEquals.
 */
package com.ixsatix.painter.editor.model.arrow;

import android.text.TextUtils;

import java.io.Serializable;

public class ArrowHeadInfo implements Serializable, Cloneable {

    private String svg;

    private float left;

    private float top;

    private float width;

    private float height;

    /**
     * A field copy is enough because the fields are a String and floats; the class is Cloneable,
     * so the catch does not run and null is not returned.
     */
    @Override
    public ArrowHeadInfo clone() {
        try {
            return (ArrowHeadInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public float getBottom() {
        return getTop() + getHeight();
    }

    public float getHeight() {
        return height;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return getLeft() + getWidth();
    }

    public String getSvg() {
        return svg;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setSvg(String svg) {
        this.svg = svg;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Exact comparison of the svg and all four floats; a null argument counts as unequal, and a
     * NaN field never matches.
     */
    boolean valueEquals(ArrowHeadInfo arrowHeadInfo) {
        if (arrowHeadInfo == null) {
            return false;
        }
        return TextUtils.equals(getSvg(), arrowHeadInfo.getSvg())
                && getLeft() == arrowHeadInfo.getLeft()
                && getTop() == arrowHeadInfo.getTop()
                && getWidth() == arrowHeadInfo.getWidth()
                && getHeight() == arrowHeadInfo.getHeight()
                ;
    }
}
