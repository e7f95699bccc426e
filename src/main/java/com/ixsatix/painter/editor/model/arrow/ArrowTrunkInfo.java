/*
 * Holds the arrow trunk in design units: a box plus separate heights at its left and right ends,
 * with no svg. ArrowElementModel takes its right edge as the design width when the head's right
 * edge is not positive, and its bottom as one candidate for the design height.
 */
package com.ixsatix.painter.editor.model.arrow;

import java.io.Serializable;

public class ArrowTrunkInfo implements Serializable, Cloneable {

    private float left;

    private float leftHeight;

    private float width;

    private float rightHeight;

    private float top;
    private float height;

    /**
     * The fields are all floats, so the field copy made by Object.clone is already independent;
     * the class is Cloneable, so the catch does not run.
     */
    @Override
    public ArrowTrunkInfo clone() {
        try {
            return (ArrowTrunkInfo) super.clone();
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

    public float getLeftHeight() {
        return leftHeight;
    }

    public float getRight() {
        return getLeft() + getWidth();
    }

    public float getRightHeight() {
        return rightHeight;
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

    public void setLeftHeight(float leftHeight) {
        this.leftHeight = leftHeight;
    }

    public void setRightHeight(float rightHeight) {
        this.rightHeight = rightHeight;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setWidth(float width) {
        this.width = width;
    }


    /**
     * Six exact float comparisons; null counts as different and NaN never matches, so even a tiny
     * change in any value reads as a new shape.
     */
    boolean valueEquals(ArrowTrunkInfo trunkInfo) {
        if (trunkInfo == null) {
            return false;
        }
        return getLeft() == trunkInfo.getLeft()
                && getTop() == trunkInfo.getTop()
                && getWidth() == trunkInfo.getWidth()
                && getHeight() == trunkInfo.getHeight()
                && getLeftHeight() == trunkInfo.getLeftHeight()
                && getRightHeight() == trunkInfo.getRightHeight()
                ;
    }
}
