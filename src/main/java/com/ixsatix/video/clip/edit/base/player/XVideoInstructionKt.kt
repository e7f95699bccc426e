/*
 * Extension helpers that turn app-side RectF and Transform values into the per-axis calls of
 * XVideoInstruction, for the element and for its content.
 */
package com.ixsatix.video.clip.edit.base.player

import android.graphics.RectF
import com.ixsatix.video.clip.edit.model.media.element.Transform
import com.ixsatix.xplayer.instruction.XVideoInstruction

/**
 * Converts to left, top, width, height, truncating each toward zero: RectF(10.7, 0, 110.2, 50.9)
 * gives 10, 0, 99, 50.
 */
fun XVideoInstruction.setViewPort(viewport: RectF) {
    setViewPort(
        viewport.left.toInt(),
        viewport.top.toInt(),
        viewport.width().toInt(),
        viewport.height().toInt()
    )
}

/**
 * Applies translation, then scale, then rotation, passing the x, y and z of each from the
 * Transform.
 */
fun XVideoInstruction.elementTransform(transform: Transform) {
    elementTranslate(
        transform.translationX,
        transform.translationY,
        transform.translationZ
    )
    elementScale(
        transform.scaleX,
        transform.scaleY,
        transform.scaleZ
    )
    elementRotate(
        transform.rotateX,
        transform.rotateY,
        transform.rotateZ
    )
}

fun XVideoInstruction.contentTransform(transform: Transform) {
    contentTranslate(
        transform.translationX,
        transform.translationY,
        transform.translationZ
    )
    contentScale(
        transform.scaleX,
        transform.scaleY,
        transform.scaleZ
    )
    contentRotate(
        transform.rotateX,
        transform.rotateY,
        transform.rotateZ
    )
}
