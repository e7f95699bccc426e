/*
 * Registered under the mosaic bridge name. doRecognize passes the context, bitmap, ratios and
 * callback unchanged to MosaicAiRecognizeJni.INSTANCE.doRecognize.
 */
package com.ixsatix.module.ttx.photomosaic;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixsatix.foundations.shadow.annotations.ShadowImplementation;

/**
 * 为外部模块桥接提供支持
 */
@ShadowImplementation(ShadowPhotoMosaicBridge.SHADOW_NAME)
public class ShadowPhotoMosaicBridgeImpl implements ShadowPhotoMosaicBridge {

    @Override
    public void doRecognize(Context context,Bitmap bitmap, float xRatio, float yRatio ,MosaicRecognizeCallback callback) {
        MosaicAiRecognizeJni.INSTANCE.doRecognize(context, bitmap, xRatio, yRatio, callback);
    }
}
