/*
 * Holds one detected face box with the image size it belongs to; native detection creates these,
 * and native composition reads them.
 */
package com.ixsatix.facealign

data class FaceAlignDetectInfo(
    /**
     * 图片的宽
     */
    var width: Float,

    /**
     * 图片的高
     */
    var height: Float,

    /**
     * 最小的X
     */
    val x1: Float,

    /**
     * 最小的Y
     */
    val y1: Float,

    /**
     * 最大的X
     */
    val x2: Float,

    /**
     * 最大的Y
     */
    val y2: Float)
