/*
 * Shows one bitmap as an overlay pinned to the bottom-right of the canvas. Construction loads the
 * bitmap into a pixel element, adds it to the player and binds one video instruction with z-order
 * 1000001. updateViewport hands each new canvas to that instruction, with a scale and offset
 * recomputed from designRect and the margins.
 */
package com.ixsatix.video.clip.edit.base.player

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import com.ixsatix.video.clip.edit.model.media.element.Transform
import com.ixsatix.xplayer.XPlayer
import com.ixsatix.xplayer.element.XElement
import com.ixsatix.xplayer.element.XPixelsElement
import com.ixsatix.xplayer.instruction.XVideoInstruction
import kotlin.math.min

/**
 * 叠加层画布
 */
class BitmapOverlayElement(private val elementId: Int,
                           private val bitmap: Bitmap,
                           private val designRect: RectF, // 设计稿中比例
                           private val marginRight: Int,
                           private val marginBottom: Int,
                           player: XPlayer) : AnimatedElement(player) {

    /**
     * 显示位图的像素元素
     */
    val clipElement = XPixelsElement(elementId)

    /**
     * 当前画布区域
     */
    private var viewport = RectF()

    init {
        clipElement.setPixels(bitmap)
        player.addElement(clipElement)

        // The instruction is also kept in instructions, where the videoInstruction getter finds
        // it; that getter throws if no XVideoInstruction is present.
        XVideoInstruction(BaseClip.next()).apply {
            bindElement(clipElement)
            setZOrder(1000001)
        }.apply {
            player.addInstruction(this)
            instructions += this
        }
    }

    override fun getElement(): XElement = clipElement

    override val videoInstruction: XVideoInstruction
        get() = instructions.first { it is XVideoInstruction } as XVideoInstruction

    /**
     * 更新画布区域，并按新画布重新定位叠加层
     */
    fun updateViewport(value: RectF) {
        viewport = value
        videoInstruction.setViewPort(viewport)
        videoInstruction.elementTransform(computeTransform(viewport))
    }

    /**
     * @param viewport 画布大小
     */
    fun computeTransform(viewport: RectF): Transform {
        val previewRect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        val viewportRect = RectF(0f, 0f, viewport.width(), viewport.height())
        // The smaller ratio wins. For example, designRect 1080x1920 in a 540x960 viewport gives
        // 0.5 both ways.
        val scale = min(viewportRect.width() / designRect.width(), viewportRect.height() / designRect.height())
        Matrix().apply {
            postScale(scale, scale, previewRect.centerX(), previewRect.centerY())
            mapRect(previewRect, previewRect)
        }
        // Offsets are fractions of the viewport. A 200x100 bitmap scaled 0.5 about its centre
        // spans 50..150 by 25..75, so marginRight 20 gives (540 - 150 - 10) / 540 ≈ 0.70 and
        // marginBottom 40 gives (960 - 75 - 20) / 960 ≈ 0.90.
        return Transform().apply {
            // 靠右对齐，留出右边距
            translationX = (viewportRect.right - previewRect.right - marginRight * scale) / viewport.width()
            // 靠底对齐，留出下边距
            translationY = (viewportRect.bottom - previewRect.bottom - marginBottom * scale) / viewport.height()
            scaleX = scale
            scaleY = scale
        }
    }
}
