/*
 * Adds display state to an Element: visibility, opacity, flips, in/on/out animations and
 * transitions. It derives how long the in and out animations run from the element's duration.
 * Geometry comes from the Transform that implementers return from transform(), applied to a
 * sourceWidth × sourceHeight rectangle. bounds() gives an axis-aligned box with scale and
 * translation only, and contain() adds rotation for hit testing. Layering is zIndexBase plus the
 * element's row.
 */
package com.ixsatix.video.clip.edit.model.media.element

import android.graphics.Matrix
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region

import com.ixsatix.video.clip.edit.model.media.Animation
import com.ixsatix.video.clip.edit.model.media.Transition

interface VisibleElement : Element {
    companion object {
        /**
         * WaterMarkZIndex is exactly one above CoverZIndex.
         */
        const val CoverZIndex = 1000000
        const val WaterMarkZIndex = 1000001
    }

    var isVisible: Boolean

    var opacity: Float
    var horizontalFlip: Boolean
    var verticalFlip: Boolean

    var animationIn: Animation?
    var animationOn: Animation?
    var animationOut: Animation?

    var transitionIn: Transition?
    var transitionOut: Transition?

    val animationInDuration: Long
        get() {
            // Under one second, a missing animationIn yields the whole duration capped at 500, and
            // a set one yields half: 800 gives 500 or 400, and 300 gives 300 or 150. From 1000 on
            // it is always 500.
            return if (duration < 1000) {
                if (animationIn == null) {
                    duration.coerceAtMost(500)
                } else
                    duration / 2
            } else 500
        }

    /**
     * Uses the same rule as animationInDuration, but keyed on animationOut.
     */
    val animationOutDuration: Long
        get() {
            return if (duration < 1000) {
                if (animationOut == null) {
                    duration.coerceAtMost(500)
                } else
                    duration / 2
            } else 500
        }

    /**
     * bounds() calls this with the default offset of false, while contain() passes true.
     */
    fun transform(viewport: RectF, offset: Boolean = false): Transform

    /**
     * 计算元素在 viewport 中的位置（只含缩放与偏移，不含旋转）
     */
    fun bounds(viewport: RectF): RectF {
        val transform = transform(viewport)
        return RectF(0f, 0f, sourceWidth.toFloat(), sourceHeight.toFloat()).let { rect ->
            val matrix = Matrix()
            // Scales about the source rectangle's centre, then shifts by viewport size times the
            // translation fractions. For example, a 100×50 source at scale 2 becomes
            // (-50,-25,150,75), and translationX 0.1 in a 1000-wide viewport moves it 100 right.
            matrix.postScale(
                transform.scaleX,
                transform.scaleY,
                rect.centerX(),
                rect.centerY()
            )
            matrix.postTranslate(
                viewport.width() * transform.translationX,
                viewport.height() * transform.translationY
            )
            matrix.mapRect(rect, rect)
            rect
        }
    }

    val sourceWidth: Int

    val sourceHeight: Int

    /**
     * 是否包含 x,y 的坐标
     *
     * @param viewport 展示区域的矩形
     * @param x 在 viewport 中的位置
     * @param y 在 viewport 中的位置
     */
    fun contain(viewport: RectF, x: Float, y: Float): Boolean {
        // Builds the same scale and translate as bounds(), but with rotation about the centre in
        // between.
        val transform = transform(viewport, true)
        val dstRegion = RectF(0f, 0f, sourceWidth.toFloat(), sourceHeight.toFloat())
        val matrix = Matrix()
        //缩放
        matrix.postScale(transform.scaleX, transform.scaleY, dstRegion.centerX(), dstRegion.centerY())
        //旋转
        matrix.postRotate(transform.rotateZ, dstRegion.centerX(), dstRegion.centerY())
        //偏移
        matrix.postTranslate(viewport.width() * transform.translationX, viewport.height() * transform.translationY)
        //变幻后的区域
        val path = Path().apply {
            // A Path is used because a rotated rectangle is no longer axis-aligned, so mapRect
            // would return only its enclosing box.
            addRect(dstRegion, Path.Direction.CW)
            transform(matrix)
        }
        val bounds = RectF().apply {
            path.computeBounds(this, true)
        }
        val region = Region().apply {
            // setPath needs a clip region, so the float bounds are rounded outward to whole pixels
            // to keep the whole rotated shape inside it.
            setPath(path, Region(Rect().also { bounds.roundOut(it) }))
        }
        // The touch coordinates are truncated to Int before the region test.
        return region.contains(x.toInt(), y.toInt())
    }

    /**
     * Does nothing by default, so implementers that need to react to a bounds change must override
     * it.
     */
    suspend fun resize(oldBounds: RectF, newBounds: RectF) {
        //no op
    }

    /**
     * 层级 = 所在行 + 基础层级
     */
    val zIndex: Int
        get() = zIndexBase + row
    /**
     * Added to row to give zIndex.
     */
    val zIndexBase: Int
}
