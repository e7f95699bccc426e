/*
 * Describes a cover image from a local or track source, with a transient id and visibility flag.
 * Its pixel size is read from the path once, on first use of width or height. baseTransform
 * cover-fits it over a viewport and gives offsets relative to the viewport size.
 */
package com.ixsatix.video.clip.edit.model.media

import android.graphics.Matrix
import android.graphics.RectF
import com.ixsatix.foundations.sdk.core.MediaUtils
import com.ixsatix.video.clip.edit.model.media.element.Element
import com.ixsatix.video.clip.edit.model.media.element.Transform
import kotlin.math.max

/**
 * 封面
 * @param path 封面路径
 */
sealed class Cover(
    open val path: String,
    @Transient var id: Int = Element.generateId(),
    @Transient var isVisible:Boolean = false
    ) {

    data class Local(override val path: String = "") : Cover(path)

    data class Track constructor(override val path: String = "") : Cover(path)

    val zIndex: Int = 1000000

    /**
     * Lazy, so the path overridden in Local or Track is already set when read; reading it during
     * base construction would see null.
     */
    private val size: IntArray by lazy { MediaUtils.getMediaSize(path) }


    val width: Int
        get() = size[0]

    val height: Int
        get() = size[1]

    /**
     * Scales by the larger axis ratio so the viewport is covered. For example, 1000x500 into
     * 500x500 keeps scale 1 and gives translationX (250-500)/500 = -0.5 and translationY 0.
     */
    fun baseTransform(viewport: RectF): Transform {
        val content = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val view = RectF(0f, 0f, viewport.width(), viewport.height())
        val matrix = Matrix().apply {
            postTranslate(view.centerX() - content.centerX(), view.centerY() - content.centerY())
            val scale =
                max(view.width() / content.width(), view.height() / content.height())
            postScale(scale, scale, view.centerX(), view.centerY())
        }
        matrix.mapRect(view, content)
        return Transform().apply {
            translationX = (view.centerX() - content.centerX()) / viewport.width()
            translationY = (view.centerY() - content.centerY()) / viewport.height()
            scaleX = view.width() / content.width()
            scaleY = scaleX
        }
    }

}
