/*
 * Geometry shared by every Graphic, written as extensions over its attached element and source
 * bitmap. Bounds and transform map the element's rect from its parent canvas into viewport space.
 * resizeSource rescales and moves the element, then re-renders the bitmap. hitTest combines the
 * element's touch test with an alpha check on the bitmap, and each function returns an empty or
 * neutral value when nothing is attached.
 */
package com.ixsatix.video.clip.edit.model.media.element.graphic

import android.graphics.Matrix
import android.graphics.RectF
import com.ixsatix.painter.core.geometry.AlphaHitTester
import com.ixsatix.painter.editor.model.StickElementModel
import com.ixsatix.video.clip.edit.model.media.element.Transform
import com.ixsatix.video.clip.edit.viewmodel.track.GraphicTrackViewModel
import kotlinx.coroutines.rx2.await
import kotlin.math.max

/**
 * Uses the element rect without insets, shifted so the viewport's top-left is the origin; for
 * example, a rect at (120, 80) in a viewport starting at (20, 30) ends at (100, 50).
 */
internal fun Graphic.computeBounds(viewport: RectF): RectF {
    val element = attachElement
        ?: return RectF()
    val dst = element.getElementRectNoInsetsInParent(false, RectF())
    dst.offsetTo(
        dst.left - viewport.left,
        dst.top - viewport.top
    )
    return dst
}

internal fun Graphic.computeTransform(
    viewport: RectF,
    includeInsets: Boolean
): Transform {
    val element = attachElement
        ?: return Transform()
    val parent = element.parent
        ?: return Transform()
    val dst = element.getElementRectInParent(false, RectF())

    val oldElementRect = RectF(
        0f,
        0f,
        sourceWidth.toFloat(),
        sourceHeight.toFloat()
    )

    // When true, the viewport keeps its own left and top, so the result is in outer coordinates;
    // otherwise the viewport starts at the origin.
    val newViewportRect = when (includeInsets) {
        true -> RectF(viewport)
        else -> RectF(0f, 0f, viewport.width(), viewport.height())
    }
    val newParentRect = RectF(
        0f,
        0f,
        parent.width,
        parent.height
    )
    // Scale the parent canvas so it covers the viewport, then centre it on the viewport.
    val scale = max(
        newViewportRect.width() / newParentRect.width(),
        newViewportRect.height() / newParentRect.height()
    )
    // With a 1080x1920 viewport and a 1000x1000 parent, scale is 1.92, so the parent becomes
    // 1920x1920 and the translate shifts it by -420 in x to line up the centres.
    val matrix = Matrix()
    matrix.postScale(scale, scale)
    matrix.mapRect(newParentRect, newParentRect)
    matrix.mapRect(dst, dst)
    matrix.reset()
    matrix.postTranslate(
        newViewportRect.centerX() - newParentRect.centerX(),
        newViewportRect.centerY() - newParentRect.centerY()
    )
    matrix.mapRect(dst, dst)

    return Transform().apply {
        // Offsets of the mapped centre from the bitmap's own centre, as fractions of viewport
        // size; scale is uniform and taken from width only.
        translationX = (dst.centerX() - oldElementRect.centerX()) / viewport.width()
        translationY = (dst.centerY() - oldElementRect.centerY()) / viewport.height()
        scaleX = dst.width() / oldElementRect.width()
        scaleY = scaleX
        rotateZ = if (element is StickElementModel && element.isMirror)
            element.transform.rotationDegree else -element.transform.rotationDegree
    }
}

internal suspend fun Graphic.resizeSource(
    sourceRect: RectF,
    targetRect: RectF
) {
    val element = attachElement
        ?: return
    val dst = element.getElementRectNoInsetsInParent(false, RectF())
    element.onScale(
        targetRect.width() / dst.width(),
        dst.centerX(),
        dst.centerY(),
        false
    )

    // element.left and element.top are read after onScale, so the offset is taken from the scaled
    // rect.
    val offsetX = targetRect.left + sourceRect.left - element.left
    val offsetY = targetRect.top + sourceRect.top - element.top
    element.onTranslate(offsetX, offsetY, 0f, 0f, 0f, 0f, false)
    // On failure the trace is printed and the previous bitmap stays.
    try {
        source = GraphicTrackViewModel.exportBitmap(element).await()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

internal fun Graphic.hitTest(
    viewport: RectF,
    x: Float,
    y: Float
): Boolean {
    val element = attachElement
        ?: return false
    return element.checkInTouchPoint(x, y)
            && !AlphaHitTester.hitTestAlphaPixel(element, source, x, y)
}
