/*
 * Gives a painter element a bitmap form for video playback. renderBitmap draws a clone of the
 * element at a resolution scaled toward 1080p. boxTransform then maps that bitmap into the
 * element's box, widened by any content inset. All animation properties and calls go to a
 * LayerAnimationCapabilityImpl built on the same element. renderBitmap must finish before bitmap
 * or boxTransform is read, because bitmap is lateinit; bitmapOrNull is the check that does not
 * throw.
 */
package com.ixsatix.video.clip.edit.coat.element.capability

import android.graphics.Bitmap
import android.graphics.RectF
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.ElementTransform
import com.ixsatix.painter.core.model.clip.animation.Animation
import com.ixsatix.painter.editor.util.ContentScaleHelper
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.model.RectCalculator
import com.ixsatix.video.clip.edit.model.TimeRangeDirection
import com.ixsatix.video.clip.edit.model.media.Definition
import com.ixsatix.video.clip.edit.service.ElementBitmapExporter
import com.ixsatix.video.clip.edit.map
import com.ixsatix.xplayer.XBoxTransform
import kotlin.math.min
import kotlin.math.roundToInt

internal open class BitmapCapabilityImpl(val element: BaseElement,
                                         viewport: RectF)
    : BaseCapability(element, viewport), SuspendableElement, ElementCapability {

    /**
     * Holds every animation field. The overrides below only pass calls through to it, so copying
     * and splitting animations are also handled by this object.
     */
    private val layerAnimation = LayerAnimationCapabilityImpl(element)

    private val viewportRect = RectF()
    /**
     * Recomputed on every read; here it only seeds width2 and height2 before a bitmap exists.
     */
    private val elementRect: RectF get() = element.getElementRectInCanvas(false, viewportRect)
    private var ready = false

	override val boxTransform: XBoxTransform
		get() {
			val hasContentInset = ContentScaleHelper.hasContentInset(element)
			var left = 0f
			var top = 0f
			var right = 0f
			var bottom = 0f
			if (hasContentInset) {
				val contentInset = element.getContentInset(true)
				left = contentInset.left
				right = contentInset.right
				top = contentInset.top
				bottom = contentInset.bottom
			}
			// With an inset, the box grows by the insets and the bitmap is scaled to fit inside
			// it. For example, a 200 × 100 box with insets of 10 left and right and 5 top and
			// bottom, against a 440 × 220 bitmap, gives min(220/440, 110/220) = 0.5. Without an
			// inset, only the width ratio is used, such as 300 / 600 = 0.5.
			val scale = if (hasContentInset) {
				min((width + left + right) / bitmap.width, (height + top + bottom) / bitmap.height)
			} else {
				width / bitmap.width
			}
			xBoxTransform.bClip = true
			// Left and top move outward by the leading insets so the widened box stays aligned
			// with the content. The same scale is applied to both image axes, which keeps the
			// bitmap's aspect ratio.
			xBoxTransform.left = this.left - left
			xBoxTransform.top = this.top - top
			xBoxTransform.width = width + left + right
			xBoxTransform.height = height + top + bottom
			xBoxTransform.imageTransform.a = scale
			xBoxTransform.imageTransform.d = scale
			elementTransform.map(xBoxTransform.transform)
			return xBoxTransform
		}

    override lateinit var bitmap: Bitmap
    /**
     * Starts as the element's canvas size and is replaced by the bitmap's pixel size once
     * renderBitmap runs.
     */
    override var width2: Float = elementRect.width()
    override var height2: Float = elementRect.height()
    override var transform: ElementTransform = ElementTransform()
    override val bitmapOrNull get() = if (::bitmap.isInitialized) this.bitmap else null

	override fun setTimeRangeDiff(elementTimeRangeDiff: Pair<TimeRangeDirection, Long>) {
        layerAnimation.setTimeRangeDiff(elementTimeRangeDiff)
    }

	override var animationIn: Animation?
		get() = layerAnimation.animationIn
		set(value) {
			layerAnimation.animationIn = value
		}

    /**
     * 显示动画
     */
	override var animationOn: Animation?
		get() = layerAnimation.animationOn
		set(value) {
			layerAnimation.animationOn = value
		}

	override var animationStart: Long?
		get() = layerAnimation.animationStart
		set(value) {
			layerAnimation.animationStart = value
		}

	override var animationEnd: Long?
		get() = layerAnimation.animationEnd
		set(value) {
			layerAnimation.animationEnd = value
		}

	override var animationDuration: Long
		get() = layerAnimation.animationDuration
		set(value) {
			layerAnimation.animationDuration = value
		}

	override var animationOffset: Long?
		get() = layerAnimation.animationOffset
		set(value) {
			layerAnimation.animationOffset = value
		}

	override var animationStartOffset: Long?
		get() = layerAnimation.animationStartOffset
		set(value) {
			layerAnimation.animationStartOffset = value
		}
	override val animationOutTime: Animation?
		get() = layerAnimation.animationOutTime

    /**
     * 是否有任意动画
     */
	override val hasAnimation: Boolean
		get() = layerAnimation.hasAnimation

    /**
     * 所有动画
     */
	override val animationList: List<Animation>?
		get() = layerAnimation.animationList

	override var animationOut: Animation?
		get() = layerAnimation.animationOut
		set(value) {
			layerAnimation.animationOut = value
		}

	override fun setAnimationIn2(animation: Animation?) {
            layerAnimation.setAnimationIn2(animation)
        }

	override fun copyAnimationsFrom(coat: ElementCapability) {
		layerAnimation.copyAnimationsFrom(coat)
	}

    override fun splitAnimations(latterCoat: ElementCoat, time1: Long, time2: Long, time3: Long) {
        layerAnimation.splitAnimations(latterCoat, time1, time2, time3)
    }

    override val isReady get() = ready

    override suspend fun renderBitmap() {
        val (w, h) = RectCalculator.calculateSize(Definition.P1080, viewport)
        // Averages the two axis ratios into one uniform scale. If calculateSize gives 1080 × 1920
        // for a 540 × 960 viewport, the scale is (2 + 2) × 0.5 = 2.
        val scale = (w / viewport.width() + h / viewport.height()) * 0.5f
        // The clone is scaled, uncached and made fully opaque, so the live element keeps its own
        // size, cache and opacity.
        val cloneElement = element.clone()
        cloneElement.onParentScale(scale, scale)
        cloneElement.setDisabledCache(true)
        cloneElement.opacity = 1f
        var width = cloneElement.width.roundToInt()
        var height = cloneElement.height.roundToInt()
        // This size is used only when the exporter returns null: the result is a blank ALPHA_8
        // bitmap, with each side set to 10 pixels when its rounded size is not positive.
        if (width <= 0) width = 10
        if (height <= 0) height = 10
        this.bitmap = ElementBitmapExporter.exportElementBitmap(cloneElement)
                ?: Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
        this.width2 = bitmap.width.toFloat()
        this.height2 = bitmap.height.toFloat()
        ready = true
    }
}
