package com.evrinia.daydaytobusiness.tdc;

import com.google.zxing.Binarizer;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;

/**
 * A black-and-white version of an image, made by a binarizer.
 */
public class BinaryBitmap {
    private final Binarizer binarizer;

    public BinaryBitmap(Binarizer binarizer) {
        this.binarizer = binarizer;
    }

    public BitMatrix getBlackMatrix() throws NotFoundException {
        return binarizer.getBlackMatrix();
    }
}
