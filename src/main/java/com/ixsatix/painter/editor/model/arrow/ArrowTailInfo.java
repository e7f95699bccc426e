/*
 * Holds the arrow tail as an svg string plus a box in design units, with right and bottom derived
 * from that box. ArrowElementModel uses the tail's bottom edge in its design height, copies it
 * through clone and compares it with valueEquals.
 */
package com.ixsatix.painter.editor.model.arrow;

import android.text.TextUtils;

import java.io.Serializable;

public class ArrowTailInfo implements Serializable, Cloneable {

    private String svg;

    private float left;

    private float top;

    private float width;

    private float height;

    /**
     * Copying fields suffices since they are a String and floats; being Cloneable, the class never
     * reaches the catch, so null does not come back.
     */
    @Override
    public ArrowTailInfo clone() {
        try {
            return (ArrowTailInfo) super.clone();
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
     * Compares the svg and the four floats exactly; null means unequal and a NaN field never
     * matches.
     */
    boolean valueEquals(ArrowTailInfo arrowTailInfo) {
        if (arrowTailInfo == null) {
            return false;
        }
        return TextUtils.equals(getSvg(), arrowTailInfo.getSvg())
                && getLeft() == arrowTailInfo.getLeft()
                && getTop() == arrowTailInfo.getTop()
                && getWidth() == arrowTailInfo.getWidth()
                && getHeight() == arrowTailInfo.getHeight()
                ;
    }
}
