/*
 * Plain holder of the requested output size, read by SvgRenderer2.draw. There, any value at or
 * below 0 counts as unset.
 */
package com.ixsatix.painter.core.svg;

/**
 * SVG 渲染尺寸。未设置（0）的一边按文档的宽高比推算，两边都未设置时用文档自身尺寸。
 */
public class SvgRenderOptions {
    private float width;
    private float height;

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
