/*
 * Shared picture-in-picture behaviour for video, GIF and image clips: a stacking base of 2000, and
 * a starting transform that fits the content inside the viewport and then halves it.
 */
package com.ixsatix.video.clip.edit.model.media.element.video.pip

import android.graphics.Matrix
import android.graphics.RectF
import com.ixsatix.video.clip.edit.model.media.element.Material
import com.ixsatix.video.clip.edit.model.media.element.Transform
import com.ixsatix.video.clip.edit.model.media.element.video.Video

/**
 * 画中画
 * 限制：
 * 1. 必须是 Video 类型图片、GIF、视频均可
 */
interface PipVideo : Video, Material {

    override fun copy(): PipVideo

    override val zIndexBase: Int get() = 2000


    /**
     * 画中画初始化 缩放距离
     */
    override fun baseTransform(viewport: RectF, offset: Boolean): Transform {

        val contentRect = RectF(0f, 0f, sourceWidth.toFloat(), sourceHeight.toFloat())
        val pipRect = if (offset) {
            RectF(viewport)
        } else {
            RectF(0f, 0f, viewport.width(), viewport.height())
        }

        val transform = Matrix()
        transform.setRectToRect(contentRect, pipRect, Matrix.ScaleToFit.CENTER)
        transform.postScale(0.5f, 0.5f, pipRect.centerX(), pipRect.centerY())
        // Example: 1920x1080 content in a 1080x1920 viewport with no offset. The fit scale is
        // 0.5625, and halving gives a width of 540 centred at (540,960). mapRect overwrites
        // pipRect with that box, so translation is about (-0.389, 0.219) of the viewport and
        // scaleX is 0.28125.
        transform.mapRect(pipRect, contentRect)

        return Transform().apply {
            translationX = (pipRect.centerX() - contentRect.centerX()) / viewport.width()
            translationY = (pipRect.centerY() - contentRect.centerY()) / viewport.height()
            scaleX = pipRect.width() / contentRect.width()
            scaleY = scaleX
        }
    }
}
