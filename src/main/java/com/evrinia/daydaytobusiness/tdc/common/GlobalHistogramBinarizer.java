package com.evrinia.daydaytobusiness.tdc.common;

import com.google.zxing.LuminanceSource;

/**
 * Splits light from dark by one threshold taken from the whole image's histogram (zxing's).
 */
public class GlobalHistogramBinarizer extends com.google.zxing.common.GlobalHistogramBinarizer {
    public GlobalHistogramBinarizer(LuminanceSource source) {
        super(source);
    }
}
