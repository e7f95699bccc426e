/*
 * Pixel-space rectangle spanning corners (x0, y0) and (x1, y1).
 */
package com.ixsatix.mosaic

import android.graphics.RectF

data class Box(
    val x0: Float,
    val y0: Float,
    val x1: Float,
    val y1: Float,
) {
    /**
     * Each read builds a new RectF, so changing it leaves the Box unchanged.
     */
    val rect: RectF
        get() = RectF(x0, y0, x1, y1)
}
