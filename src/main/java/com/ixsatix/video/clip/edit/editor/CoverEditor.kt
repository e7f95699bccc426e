/*
 * Shows one cover image as a material element in the video engine, always under the same random id
 * per editor. setCover removes that element when the cover type is NULL or no path is set, and
 * otherwise renders it. setCoverInViewport stores the viewport first, while plain setCover reuses
 * the last stored one, which is an empty RectF until then.
 */
package com.ixsatix.video.clip.edit.editor

import android.graphics.RectF
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.video.clip.edit.coat.cover.CoverCoat
import com.ixsatix.video.engine.VideoEngine
import com.ixsatix.video.engine.element.MaterialElement
import com.ixsatix.xplayer.XAffineTransform
import com.ixsatix.xplayer.XBoxTransform
import java.util.UUID

/**
 * 封面编辑类
 */
class CoverEditor(private val engine: VideoEngine) {
    private val uuid = UUID.randomUUID().toString()
    private var viewport: RectF = RectF()
    /**
     * One transform object is built lazily and changed on every render, so each call returns the
     * same instance.
     */
    private val renderTransform by lazy {
        XBoxTransform().apply {
            transform = XAffineTransform()
            imageTransform = XAffineTransform()
            bClip = true
        }
    }

    private fun buildTransform(coat: CoverCoat): XBoxTransform {
        val size = ImageSizeUtils.getImageSize(coat.path)
        val scaleByWidth = coat.bounds.width() / size[0]
        val scaleByHeight = coat.bounds.height() / size[1]
        // The smaller ratio makes the whole image fit the bounds; e.g. 800x400 bounds over a
        // 400x400 image give ratios 2 and 1, so scale is 1.
        val scale = scaleByWidth.coerceAtMost(scaleByHeight)
        renderTransform.width = coat.bounds.width().toFloat()
        renderTransform.height = coat.bounds.height().toFloat()
        // 设置图片缩放尺寸；
        renderTransform.imageTransform.a = scale
        renderTransform.imageTransform.d = scale
        return renderTransform
    }

    /**
     * 封面渲染
     */
    private fun renderCover(coat: CoverCoat) {
        // path is non-null here because setCover checks it before calling this method.
        var element = engine.elements[uuid] as? MaterialElement ?: engine.createMaterial(uuid, coat.path!!)
        // A changed path cannot be applied to the existing element, so it is removed and recreated
        // under the same id.
        if (element.getPath() != coat.path) {
            engine.removeElement(id = uuid)
            element = engine.createMaterial(uuid, coat.path!!)
        }

        element.apply {
            setStart(0)
            setDuration(30L)
            setZOrder(coat.zOrder)
            setVisible(coat.isVisible)
            setViewport(viewport)
            setTransform(buildTransform(coat))
        }
    }

    fun setCover(coat: CoverCoat) {
        if (coat.coverType == CoverCoat.CoverType.NULL || coat.path == null) {
            engine.removeElement(id = uuid)
        } else {
            renderCover(coat)
        }
    }

    fun setCoverInViewport(viewport: RectF, coverCoat: CoverCoat) {
        this.viewport = viewport
        setCover(coverCoat)
    }
}
