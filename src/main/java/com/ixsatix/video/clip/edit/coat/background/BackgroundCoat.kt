/*
 * Models the background of a video edit as a sealed set of types and declares what an editor
 * background exposes. Every type carries the layout rectangle and a duration. Gradient and
 * nine-patch backgrounds share Other, which renders the painter background model into a bitmap.
 * Image-file backgrounds turn the image's placement into an XBoxTransform the player can use.
 * ImageType edits the element links stored on the image model itself, so any holder of that model
 * sees the change.
 */
package com.ixsatix.video.clip.edit.coat.background

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import com.ixsatix.painter.core.graphics.GDCanvas
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.LayoutBackgroundModel
import com.ixsatix.painter.editor.renderer.primary.BasePrimaryRender
import com.ixsatix.painter.editor.renderer.primary.background.CommonBackgroundRenderer
import com.ixsatix.painter.editor.renderer.primary.gradient.GradientRenderer
import com.ixsatix.painter.editor.renderer.primary.ninepatch.NinePatchBaseRenderer
import com.ixsatix.video.clip.edit.map
import com.ixsatix.xplayer.XAffineTransform
import com.ixsatix.xplayer.XBoxTransform
import kotlin.math.roundToInt

interface BackgroundCoat {
    sealed class Type(val layoutSize: RectF, val duration: Long) {
        open class Other(private val background: LayoutBackgroundModel, painterLayoutSize: RectF, duration: Long) :
                Type(painterLayoutSize, duration) {
            /**
             * Both transforms start as fresh XAffineTransform instances, so neither is null when
             * read.
             */
            val boxTransform = XBoxTransform().also {
                it.imageTransform = XAffineTransform()
                it.transform = XAffineTransform()
            }

            /**
             * 渲染渐变或九宫格背景的Bitmap
             */
            fun renderBitmap(): Bitmap? {
                // A bare element sized to the layout rectangle gives the renderer its bounds.
                // Assigning it to background.element changes the background model, replacing any
                // element set there before.
                val vElement = object : BaseElement() {}.apply {
                    this.width = this@Other.layoutSize.width()
                    this.height = this@Other.layoutSize.height()
                }
                background.element = vElement
                // Only GradientType and NinePatchType have a renderer. Any other subclass of Other
                // returns null before a bitmap is allocated.
                val renderer: BasePrimaryRender = when (this) {
                    is GradientType -> GradientRenderer(true, background)
                    is NinePatchType -> NinePatchBaseRenderer(true).apply {
                        setInfo(background, CommonBackgroundRenderer.CommonBackgroundLoadListener())
                    }
                    else -> return null
                }
                // Sizes are rounded to whole pixels, so a 1080.4 × 1920.6 layout gives a 1080 ×
                // 1921 bitmap. A layout that rounds to zero in either direction makes
                // Bitmap.createBitmap throw.
                val bitmap = Bitmap.createBitmap(
                        vElement.width.roundToInt(),
                        vElement.height.roundToInt(),
                        Bitmap.Config.ARGB_8888
                )
                val canvas = GDCanvas(Canvas(bitmap))
                renderer.draw(canvas)
                return bitmap
            }
        }

        class FileType(val path: String, val startTime: Long, private val image: LayoutBackgroundModel.Image, painterLayoutSize: RectF, duration: Long) : Type(painterLayoutSize, duration) {
            /**
             * 得到视频编辑能直接使用的XBoxTransform
             */
            val boxTransform: XBoxTransform
                get() {
                    // The getter refills the same XBoxTransform instance from the image model on
                    // every read, so a previously returned value changes when the getter runs
                    // again.
                    val boxTransform = this.boxTransformField
                    boxTransform.bClip = true
                    boxTransform.left = image.left
                    boxTransform.top = image.top
                    boxTransform.height = image.height
                    boxTransform.width = image.width
                    val sourceTransform = image.transform
                    val targetTransform = boxTransform.transform
                    sourceTransform.map(targetTransform)
                    val sourceTransform1 = image.imageTransform
                    val targetTransform1 = boxTransform.imageTransform
                    sourceTransform1.map(targetTransform1)
                    return boxTransform
                }

            private val boxTransformField = XBoxTransform().also {
                it.transform = XAffineTransform()
                it.imageTransform = XAffineTransform()
            }
        }

        class ImageType(val scale: Float, private val image: LayoutBackgroundModel.Image, painterLayoutSize: RectF, duration: Long) : Type(painterLayoutSize, duration) {
            val elementRefIds: List<String>? get() = image.elementRefIds

            /**
             * 设置新的关联元素，返回新旧关联元素的并集
             */
            fun swapElementRefIds(links: List<String>): List<String> {
                val oldLinks = image.elementRefIds.orEmpty()
                // union keeps the new links first, then any old ones not already present, with no
                // duplicates. New [a, b] with old [b, c] returns [a, b, c], and the image keeps
                // [a, b]. A null old list counts as empty.
                val changedLinks = links.union(oldLinks).toList()
                image.elementRefIds = links
                return changedLinks
            }
        }

        class NinePatchType(background: LayoutBackgroundModel, painterLayoutSize: RectF, duration: Long) : BackgroundCoat.Type.Other(background, painterLayoutSize, duration)

        class SolidType(val color: Int, canvasSize: RectF, duration: Long) : BackgroundCoat.Type(canvasSize, duration)

        class GradientType(background: LayoutBackgroundModel, painterLayoutSize: RectF, duration: Long) : Other(background, painterLayoutSize, duration)

        /**
         * True only for a SolidType whose color is exactly Color.TRANSPARENT; every other type
         * reports false whatever it draws.
         */
        val isTransparent get() = this is SolidType && this.color == Color.TRANSPARENT

    }

    /**
     * 获取背景属性
     */
    val type: Type
    /**
     * 获取和设置画布实际时长
     */
    var duration: Long

    /**
     * 设置渲染层级
     */
    fun setZOrder(zOrder: Int)

    /**
     * 同时设置缩放和关联元素
     */
    fun setScaleAndLinks(scale: Float, links: List<String>)

    /**
     * 设置图片路径和时长
     */
    fun setPathWithDuration(path: String, duration: Long)
}
