/*
 * Declares the mosaic recognition entry point, reached by name through @ShadowInterface. Results
 * come back through MosaicRecognizeCallback, not a return value.
 */
package com.ixsatix.module.ttx.photomosaic;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.ixsatix.foundations.shadow.annotations.ShadowInterface;

/**
 * 为外部模块桥接提供支持
 */
@Keep
@ShadowInterface(ShadowPhotoMosaicBridge.SHADOW_NAME)
public interface ShadowPhotoMosaicBridge {

    String SHADOW_NAME = "PhotoMosaicBridge";

    void doRecognize(Context context, Bitmap bitmap, float xRatio, float yRatio, MosaicRecognizeCallback callback);
}
