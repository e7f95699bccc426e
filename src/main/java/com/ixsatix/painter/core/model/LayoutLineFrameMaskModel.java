/*
 * Plain two-field bean with a color string and a float opacity, read and written only through
 * accessors.
 */
package com.ixsatix.painter.core.model;

import java.io.Serializable;

/**
 * 线框蒙版属性
 */

public class LayoutLineFrameMaskModel implements Serializable {
    private String color; //颜色
    /**
     * Starts at 0 when never set, whereas LayoutBorderModel defaults its opacity to 1.
     */
    private float opacity; //透明度

    public String getColor() {
        return color;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }
}
