/*
 * Declares the cover shown over the video: its path and source type, bounds, visibility and
 * stacking order. The NULL type carries a null value.
 */
package com.ixsatix.video.clip.edit.coat.cover

import android.graphics.RectF

interface CoverCoat {

    enum class CoverType(val value: String?) {
        ALBUM("album"),
        FRAME("frame"),
        TEMPLATE("template"),
        NULL(null)
    }

    fun setCover(path: String, type: CoverType)

    val bounds: RectF

    var isVisible: Boolean

    val zOrder: Int

    val path: String?

    val coverType: CoverType
}
