/*
 * Holds four edge coordinates. Only top and bottom can be changed after construction; left and
 * right keep their constructor values.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home.video;

/**
 * The on-screen rectangle (left, top, right, bottom) that the export progress stroke is drawn
 * around.
 */
public class ViewInfo {
    private float left;
    private float top;
    private float right;
    private float bottom;

    public ViewInfo(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    /**
     * No check is made against bottom, so a top greater than bottom is kept as given; the same
     * holds for setBottom.
     */
    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }
}
