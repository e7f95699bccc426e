/*
 * An immutable width and height, both set once in the constructor.
 */
package com.valdelix.entity;

/**
 * A width and height in pixels.
 */
public class GDSize {
    private final int mWidth;
    private final int mHeight;

    public GDSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
