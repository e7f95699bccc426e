/*
 * One decoded code. Because the source image size comes with the bounds, a box can be placed on
 * another size; for example, left 100 in a 400-wide image is at a quarter of the width.
 */
package com.ixsatix.qrcode.decode;

import android.graphics.RectF;

/**
 * 一个识别出的码：内容、在原图中的位置，以及原图尺寸（位置按原图像素）
 */
public class DecodeResult {
    private final String text;
    private final RectF bounds;
    private final int imageWidth;
    private final int imageHeight;

    /**
     * Keeps the given RectF object itself; only getBounds hands out copies.
     */
    public DecodeResult(String text, RectF bounds, int imageWidth, int imageHeight) {
        this.text = text;
        this.bounds = bounds;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public String getText() {
        return text;
    }

    /**
     * @return 位置的副本，调用方可以修改
     */
    public RectF getBounds() {
        return new RectF(bounds);
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }
}
