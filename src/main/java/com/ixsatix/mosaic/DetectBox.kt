/*
 * Detection from native code whose position and size MosaicJni.detect scales by image dimensions.
 */
package com.ixsatix.mosaic

data class DetectBox(
    val x: Float,
    val y: Float,
    val w: Float,
    val h: Float,
    val label: String,
)
