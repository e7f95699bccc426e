/*
 * A circular magnifier element that stores its center, radius and stroke width as fractions of the
 * viewport, so one set of values fits any preview size. resize turns a new on-screen rect in
 * pixels back into these fractions, and transform turns them into the element's top-left
 * translation. updateSourceWidth gives the pixel side of the square box, and getStrokeWidth feeds
 * all three. copy clones through a Moshi JSON round trip and gives the clone a new uuid.
 */
package com.ixsatix.video.clip.edit.model.media.element.video

import android.graphics.Color
import android.graphics.RectF

import androidx.annotation.ColorInt
import androidx.annotation.Keep

import com.ixsatix.video.clip.edit.model.media.element.BaseVisibleElement
import com.ixsatix.video.clip.edit.model.media.element.Material
import com.ixsatix.video.clip.edit.model.media.element.Transform
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.util.UUID
import kotlin.math.roundToInt

@Keep
class Magnifier : BaseVisibleElement(), Material {
    // 放大显示的部分占整个素材的比例
    var rate = 1.5f
    @ColorInt
    var color = Color.WHITE
    var lineWidth = 0f
    var style = DEFAULT_STYLE
    var radius = 0f
    var instructionId = -1
    /**
     * Setting centerX also overwrites viewCenterX, so a different view center must be set after
     * the center.
     */
    var centerX = -1f
        set(value) {
            field = value
            viewCenterX = value
        }
    var centerY = -1f
        set(value) {
            field = value
            viewCenterY = value
        }
    // 高斯模糊半径
    var featherRadius = 0f

    var viewCenterX = -1f
    var viewCenterY = -1f

    var smallRadius = 0.013f

    override var resize: Int = 0

    override var sourceWidth = 0

    /**
     * The box is a square, so its height always equals its width.
     */
    override val sourceHeight
        get() = sourceWidth

    suspend fun resize(oldViewport: RectF, newViewport: RectF, newRect: RectF) {
        val oldRect = bounds(oldViewport)
        // The old stroke grows by the same factor as the box width, which keeps the stroke in
        // proportion to the radius.
        val scale = newRect.width() / oldRect.width()
        val inset = getStrokeWidth(oldViewport) * scale
        centerX = newRect.centerX() / newViewport.width()
        centerY = newRect.centerY() / newViewport.height()
        // The radius leaves out the stroke. Like lineWidth, it is a fraction of the viewport
        // width, while centerY is a fraction of the height.
        radius = (newRect.width() / 2 - inset) / newViewport.width()
        lineWidth = inset / newViewport.width()
        updateSourceWidth(newViewport)
    }

    override fun transform(viewport: RectF, offset: Boolean): Transform {
        val screenWidth = viewport.width()
        val screenHeight = viewport.height()
        val transform = Transform()

        val sWidth = getStrokeWidth(viewport)

        val realLeft = centerX * screenWidth - radius * screenWidth - sWidth
        // The radius is a fraction of the width, so the vertical extent is also multiplied by
        // screenWidth.
        val realTop = centerY * screenHeight - radius * screenWidth - sWidth
        var originDx = realLeft + viewport.left
        var originDy = realTop + viewport.top
        if (offset) {
            transform.translationX = originDx / viewport.width()
            transform.translationY = originDy / viewport.height()
        } else {
            originDx -= viewport.left
            originDy -= viewport.top
            transform.translationX = originDx / viewport.width()
            transform.translationY = originDy / viewport.height()
        }
        return transform
    }

    fun updateSourceWidth(viewport: RectF) {
        val sWidth = getStrokeWidth(viewport)
        // Example: viewport width 1000, radius 0.1 and lineWidth 0.005 with OUTLINE give a stroke
        // of 5 and a width of 10 + 200 = 210.
        sourceWidth = (2 * sWidth + 2 * radius * viewport.width()).roundToInt()
    }

    override val options: List<com.ixsatix.video.clip.edit.model.ClipOption>
        get() = emptyList()

    override fun copy(): Magnifier {
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val jsonAdapter = moshi.adapter(Magnifier::class.java)
        val toJson = jsonAdapter.toJson(this)
        // The !! throws if the adapter returns null.
        val magnifier = jsonAdapter.fromJson(toJson)!!
        magnifier.uuid = UUID.randomUUID().toString()
        return magnifier
    }

    fun getStrokeWidth(viewport: RectF): Float {
        return when (style.model) {
            // Only OUTLINE has a stroke, so NONE and FEATHER give 0.
            StyleModel.OUTLINE -> lineWidth * viewport.width()
            else -> 0f
        }
    }

    @Keep
    enum class StyleModel {
        NONE,
        FEATHER,
        OUTLINE
    }

    @Keep
    data class MagnifierStyle(
        var id: Int = -1,
        var model: StyleModel = StyleModel.NONE,
        @ColorInt var color: Int = Color.TRANSPARENT
    )

    companion object {

        val DEFAULT_NONE = MagnifierStyle(
            id = 0,
            model = StyleModel.NONE
        )
        val DEFAULT_STYLE = MagnifierStyle(
            id = 2,
            model = StyleModel.OUTLINE,
            color = Color.parseColor("#FF3F3C")
        )

        val DEFAULT_FEATURE_STYLE = MagnifierStyle(
            id = 1,
            model = StyleModel.FEATHER,
        )
    }

    override val zIndexBase: Int get() {
        return 6000
    }
}
