/*
 * Models a canvas background as a solid color, an image at a path, or a filter, each with a
 * duration and a transient id. isBackgroundAdd counts only a transparent color as no background.
 * analyticsText turns each case into a label. Media cover-fits its image to a viewport as a
 * normalized Transform.
 */
package com.ixsatix.video.clip.edit.model.media

import android.graphics.Matrix
import android.graphics.RectF
import com.ixsatix.foundations.sdk.core.MediaUtils
import com.ixsatix.illusion.effects.GDXFilter
import com.ixsatix.video.clip.edit.model.CmsMaterial
import com.ixsatix.video.clip.edit.model.media.element.Element
import com.ixsatix.video.clip.edit.model.media.element.Transform
import kotlin.math.max

/**
 * 背景
 */
sealed class Background(var duration: Long = 0L, @Transient var id: Int  = Element.generateId() ) {

    /**
     * 是否添加背景
     */
    fun isBackgroundAdd(): Boolean {
        // The class is sealed with three cases, so every Media, every Filter and any
        // non-transparent Color counts as added.
        return !(this is Color && this.color == android.graphics.Color.TRANSPARENT)
    }


    val analyticsText:String
        get() = when(this){
            is Filter -> if(this.type == GDXFilter.XFilterType.GAUSSIAN) "高斯模糊" else "无样式"
            is Color -> this.toRGBHex()
            is Media -> this.path
        }

    /**
     * 取色
     */
    data class Color(val color: Int = android.graphics.Color.TRANSPARENT) : Background () {
        val alpha: Int
            get() = android.graphics.Color.alpha(color)

        val alphaF: Float
            get() = alpha /255f


        val red: Int
            get() = android.graphics.Color.red(color)

        val redF: Float
            get() = red /255f

        val green: Int
            get() = android.graphics.Color.green(color)

        val greenF: Float
            get() = green /255f

        val blue: Int
            get() = android.graphics.Color.blue(color)

        val blueF: Float
            get() = blue /255f

        fun toHex(): String {
            // Gives lowercase ARGB with two digits per channel, so opaque red gives #ffff0000;
            // toRGBHex drops alpha and gives #ff0000.
            return String.format("#%02x%02x%02x%02x", alpha, red, green, blue)
        }

        fun toRGBHex(): String {
            return String.format("#%02x%02x%02x", red, green, blue)
        }
    }

    /**
     * 图片
     */
    data class Media(val path: String, override var materialId: Int = 0) : Background () ,
        CmsMaterial {
        /**
         * Read once, on first use of width or height; index 0 is width and index 1 is height.
         */
        private val size: IntArray by lazy { MediaUtils.getMediaSize(path) }

        val width: Int
            get() = size[0]

        val height: Int
            get() = size[1]

        /**
         * Centres the image, then scales it by the larger axis ratio so it covers the viewport.
         * For example, 100x200 into 400x400 scales by 4. Translation is the centre shift over
         * viewport size: 150/400 = 0.375 and 100/400 = 0.25. scaleY copies scaleX to keep the
         * aspect ratio.
         */
        fun transform(viewport: RectF): Transform {
            val content = RectF(0f, 0f, width.toFloat(), height.toFloat())
            val view = RectF(0f, 0f, viewport.width(), viewport.height())
            val matrix = Matrix().apply {
                postTranslate(view.centerX() - content.centerX(), view.centerY() - content.centerY())
                val scale = max(view.width() / content.width(), view.height() / content.height())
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

    /**
     * 滤镜类型
     */
    data class Filter (val type:GDXFilter.XFilterType = GDXFilter.XFilterType.GAUSSIAN, var intensity:Float = 0.5f) : Background ()

}
