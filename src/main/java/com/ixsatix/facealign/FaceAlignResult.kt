/*
 * Scale and offsets that FaceAlignJni.faceComposition derives from native output.
 */
package com.ixsatix.facealign

data class FaceAlignResult(
    /**
     * 缩放比例
     */
    val s: Float,

    /**
     * tx
     */
    val tx: Float,

    /**
     * ty
     */
    val ty: Float)
