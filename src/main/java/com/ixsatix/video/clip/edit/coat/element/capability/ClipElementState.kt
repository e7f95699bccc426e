/*
 * The place of a visible element on the canvas: it follows the canvas when it is resized (the old
 * and new canvas sizes) and when the editor's viewport changes.
 */
package com.ixsatix.video.clip.edit.coat.element.capability

import android.graphics.RectF

interface ClipElementState {

    fun updateBounds(originWidth: Float, originHeight: Float, newWidth: Float, newHeight: Float)

    fun updateViewport(viewport: RectF)
}
