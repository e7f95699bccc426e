/*
 * Adapts an Android Bitmap to zxing. The constructor copies every pixel into an int array of width
 * times height, row by row, and builds zxing's own RGB luminance source from it. getRow and
 * getMatrix answer from that copy.
 */
package com.evrinia.daydaytobusiness.tdc;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The luminance of a bitmap's pixels, for QR finder-pattern detection (zxing's RGB source).
 */
public class RGBLuminanceSource extends LuminanceSource {
    private final LuminanceSource source;

    public RGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        source = new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }
}
