/*
 * Immutable record of one QR code's three finder patterns. FinderPatternDetector fills it from the
 * detector's result points in bottom-left, top-left, top-right order, and the getters return them
 * unchanged.
 */
package com.evrinia.daydaytobusiness.tdc.detector;

import com.google.zxing.qrcode.detector.FinderPattern;

/**
 * The three finder patterns (corner squares) of one QR code in an image.
 */
public class FinderPatternInfo {
    private final FinderPattern bottomLeft;
    private final FinderPattern topLeft;
    private final FinderPattern topRight;

    public FinderPatternInfo(FinderPattern bottomLeft, FinderPattern topLeft, FinderPattern topRight) {
        this.bottomLeft = bottomLeft;
        this.topLeft = topLeft;
        this.topRight = topRight;
    }

    public FinderPattern getBottomLeft() {
        return bottomLeft;
    }

    public FinderPattern getTopLeft() {
        return topLeft;
    }

    public FinderPattern getTopRight() {
        return topRight;
    }
}
