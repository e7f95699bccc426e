/*
 * Draws the app watermark bitmap as a single image element in the video engine, kept in the
 * bottom-right corner of the viewport. The watermark image, the margins and the reference design
 * size all depend on the app type, and buildTransform scales them by how the viewport compares
 * with that design size. renderMark sets every element property at once. renderMarkSuspend runs it
 * inside an engine batch update and suspends until the batch completes. The update methods change
 * one property each, creating the element first if the engine has none under the id.
 */
package com.ixsatix.video.clip.edit.editor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.AppEnvironment
import com.ixsatix.video.clip.base.AppType
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.engine.VideoEngine
import com.ixsatix.video.engine.element.ImageElement
import com.ixsatix.xplayer.XAffineTransform
import com.ixsatix.xplayer.XBoxTransform
import com.ixsatix.xplayer.callback.XPlayerPerformBatchUpdatesCallback
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 视频水印类
 */
class MarkEditor(private val engine: VideoEngine) {
    /**
     * One id per editor, so every call targets the same watermark element.
     */
    private val markId = UUID.randomUUID().toString()

    /**
     * Shared transform, built once and overwritten by each buildTransform call.
     */
    private val renderTransform by lazy {
        XBoxTransform().apply {
            transform = XAffineTransform()
            imageTransform = XAffineTransform()
        }
    }

    private fun getWatermarkRes(): Int {
        return when (AppEnvironment.getAppType()) {
            AppType.FOCO,
            AppType.FOCO_FREE -> R.drawable.ic_watermark_foco
            else -> R.drawable.ic_watermark_ixsatix
        }
    }

    private fun getMarginBottom(): Float {
        return when (AppEnvironment.getAppType()) {
            AppType.FOCO,
            AppType.FOCO_FREE -> DensityUtils.dpToPx(14).toFloat()
            else -> DensityUtils.dpToPx(8).toFloat()
        }
    }

    private fun getMarginRight(): Float {
        return when (AppEnvironment.getAppType()) {
            AppType.FOCO,
            AppType.FOCO_FREE -> DensityUtils.dpToPx(22).toFloat()
            else -> DensityUtils.dpToPx(8).toFloat()
        }
    }

    private fun getDesignSize() : RectF {
        return when (AppEnvironment.getAppType()) {
            AppType.FOCO,
            AppType.FOCO_FREE -> RectF(Rect(0, 0, DensityUtils.dpToPx(310), DensityUtils.dpToPx(594)))
            else -> RectF(Rect(0, 0, DensityUtils.dpToPx(194), DensityUtils.dpToPx(344)))
        }
    }

    /**
     * Decoded once on first use and reused whenever the element has to be created.
     */
    val bitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(IxsatixApplication.getApplication().resources, getWatermarkRes())
    }

    private fun buildTransform(viewportWidth: Float, viewportHeight: Float): XBoxTransform {
        val scaleByWidth = viewportWidth / getDesignSize().width()
        val scaleByHeight = viewportHeight / getDesignSize().height()
        // Taking the smaller ratio keeps the watermark in proportion; e.g. a 200x400 design size
        // in a 400x1000 viewport gives ratios 2 and 2.5, so scale is 2.
        val scale = minOf(scaleByWidth, scaleByHeight)
        renderTransform.width = bitmap.width * scale
        renderTransform.height = bitmap.height * scale
        renderTransform.left = 0f
        renderTransform.top = 0f
        renderTransform.bClip = true
        renderTransform.imageTransform.a  = scale
        renderTransform.imageTransform.d = scale
        // Right edge minus scaled width and scaled margin; with scale 2, a 50 px wide bitmap, an 8
        // px margin and a viewport 400 wide, tx is 400 - 100 - 16 = 284.
        renderTransform.transform.tx = viewportWidth - renderTransform.width - getMarginRight() * scale
        renderTransform.transform.ty = viewportHeight - renderTransform.height - getMarginBottom() * scale
        return renderTransform
    }

    private class CompletionCallback(private val continuation: Continuation<Boolean>) : XPlayerPerformBatchUpdatesCallback {
        override fun onComplete(bitmap: Bitmap?) {
            // The rendered bitmap is ignored, and completion only resumes the waiting coroutine.
            continuation.resume(true)
        }
    }

    /**
     * 水印渲染
     * @param isVisible 水印是否可见，即水印开关；
     */
    fun renderMark(isVisible: Boolean, viewport: RectF, duration: Long, viewportWidth: Float, viewportHeight: Float) {
        val element = engine.elements[markId] as? ImageElement ?: engine.createImage(markId, bitmap)
        element.apply {
            setStart(0)
            setViewport(viewport)
            setDuration(duration)
            setTransform(buildTransform(viewportWidth, viewportHeight))
            setVisible(isVisible)
            // A fixed z-order, so the layer of the watermark does not depend on the caller.
            setZOrder(1000001)
        }
    }

    suspend fun renderMarkSuspend(isVisible: Boolean, viewport: RectF, duration: Long, viewportWidth: Float, viewportHeight: Float) {
        // Suspends until the engine calls the completion callback, and the Boolean it resumes with
        // is discarded.
        suspendCoroutine<Boolean> { continuation ->
            engine.performBatchUpdates(Runnable {
                renderMark(isVisible, viewport, duration, viewportWidth, viewportHeight)
            }, null, CompletionCallback(continuation))
        }
    }

    fun updateTransform(viewportWidth: Float, viewportHeight: Float) {
        // Like renderMark, this falls back to creating the element, so it works even before the
        // first render, though only the transform is set then.
        val element = engine.elements[markId] as? ImageElement ?: engine.createImage(markId, bitmap)
        element.setTransform(buildTransform(viewportWidth, viewportHeight))
    }

    fun updateDuration(duration: Long) {
        val element = engine.elements[markId] as? ImageElement ?: engine.createImage(markId, bitmap)
        element.setDuration(duration)
    }

    fun updateViewport(viewport: RectF) {
        val element = engine.elements[markId] as? ImageElement ?: engine.createImage(markId, bitmap)
        element.setViewport(viewport)
    }
}
