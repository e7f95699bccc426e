package com.ixsatix.module.ttx.photomosaic

import android.graphics.RectF

/**
 * Results of one mosaic recognition (see [MosaicAiRecognizeJni.doRecognize]).
 */
interface MosaicRecognizeCallback {

    /** Sensitive chat regions, in pixels of the recognized image. */
    fun onRecognized(chatRectList: MutableList<RectF>)

    /** Chat regions and private text together. */
    fun onMultiDetected(totalDetectRectList: MutableList<RectF>)

    /** Recognition is over (after the results above, or after a failure). */
    fun onFinished()
}
