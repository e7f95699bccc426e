/*
 * Represents a full-screen effect layer that is looped by default and blended with a mode chosen
 * by name. copy duplicates every serialized field through a Moshi JSON round trip and gives the
 * copy a new uuid. mixerType turns the blendMode string into the player's mixer type. transform
 * cover-fits the source into the viewport and returns a normalized translation and a uniform
 * scale, or the default Transform when the source size is unknown.
 */
package com.ixsatix.video.clip.edit.model.media.element

import android.graphics.Matrix
import android.graphics.RectF
import com.ixsatix.video.clip.edit.model.CmsMaterial
import com.ixsatix.video.clip.edit.model.ClipOption
import com.ixsatix.xplayer.instruction.XVideoInstruction
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.UUID
import kotlin.math.max
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Effect : BaseVisibleElement(), CmsMaterial, Material {

    var source = ""
    /**
     * A null or unrecognised name falls back to the NORMAL mixer in mixerType.
     */
    var blendMode: String? = null
    var loop = true

    override var sourceWidth = 0
    override var sourceHeight = 0

    /**
     * Unlike the sticker, the id is a plain stored value, so it survives the JSON copy.
     */
    override var materialId: Int = 0

    override fun copy(): Effect {
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val adapter = moshi.adapter(Effect::class.java)
        val copy = adapter.fromJson(adapter.toJson(this))!!
        copy.uuid = UUID.randomUUID().toString()
        return copy
    }

    override val options: List<ClipOption>
        get() = listOf(
            ClipOption.DivisionOption(this),
            ClipOption.ReplaceOption(this),
            ClipOption.CopyOption(this),
            ClipOption.DeleteOption(this)
        )

    override val zIndexBase: Int
        get() = 3000

    /**
     * Names must match exactly, including case, and anything else, null included, maps to NORMAL.
     */
    val mixerType get() = when (blendMode) {
        "blendNormal" -> XVideoInstruction.MixerType.NORMAL
        "blendMultiply" -> XVideoInstruction.MixerType.MULTIPLY
        "blendScreen" -> XVideoInstruction.MixerType.SCREEN
        "blendOverlay" -> XVideoInstruction.MixerType.OVERLAY
        "blendDarken" -> XVideoInstruction.MixerType.DARKEN
        "blendLighten" -> XVideoInstruction.MixerType.LIGHTEN
        "blendColorDodge" -> XVideoInstruction.MixerType.COLOR_DODGE
        "blendColorBurn" -> XVideoInstruction.MixerType.COLOR_BURN
        "blendHardLight" -> XVideoInstruction.MixerType.HARD_LIGHT
        "blendSoftLight" -> XVideoInstruction.MixerType.SOFT_LIGHT
        "blendDifference" -> XVideoInstruction.MixerType.DIFFERENCE
        "blendExclusion" -> XVideoInstruction.MixerType.EXCLUSION
        "blendHue" -> XVideoInstruction.MixerType.HUE
        "blendSaturation" -> XVideoInstruction.MixerType.SATURATION
        "blendLuminosity" -> XVideoInstruction.MixerType.LUMINOSITY
        "blendSubtract" -> XVideoInstruction.MixerType.SUBTRACT
        "blendAdd" -> XVideoInstruction.MixerType.ADD
        "blendDissolve" -> XVideoInstruction.MixerType.DISSOLVE
        "blendDarkenColor" -> XVideoInstruction.MixerType.DARKEN_COLOR
        "blendLighterColor" -> XVideoInstruction.MixerType.LIGHTER_COLOR
        "blendDivide" -> XVideoInstruction.MixerType.DIVIDE
        "blendLinearDodge" -> XVideoInstruction.MixerType.LINEAR_DODGE
        "blendLinearBurn" -> XVideoInstruction.MixerType.LINEAR_BURN
        "blendLinearLight" -> XVideoInstruction.MixerType.LINEAR_LIGHT
        "blendVividLight" -> XVideoInstruction.MixerType.VIVID_LIGHT
        "blendPinLight" -> XVideoInstruction.MixerType.PIN_LIGHT
        "blendHardMix" -> XVideoInstruction.MixerType.HARD_MIX
        else -> XVideoInstruction.MixerType.NORMAL
    }


    /**
     * The offset flag and the viewport's origin are ignored, because only the viewport's width and
     * height are used.
     */
    override fun transform(viewport: RectF, offset: Boolean): Transform {
        //全屏拉伸，boxfit：cover
        if (sourceWidth != 0 && sourceHeight != 0) {
            val sourceRect = RectF(0.0f, 0.0f, sourceWidth.toFloat(), sourceHeight.toFloat())
            val displayRect = RectF(0.0f, 0.0f, viewport.width(), viewport.height())
            val matrix = Matrix()
            // Example: a 1080x1920 source in a 720x720 viewport is first moved by (-180, -600) so
            // that its centre sits at (360, 360).
            matrix.postTranslate(
                displayRect.centerX() - sourceRect.centerX(),
                displayRect.centerY() - sourceRect.centerY()
            )
            val scaleX = displayRect.width() / sourceRect.width()
            val scaleY = displayRect.height() / sourceRect.height()
            // Continuing, the ratios are 0.667 and 0.375, and the larger one scales around the
            // display centre to a 720x1280 rectangle.
            val scale = max(scaleX, scaleY)
            matrix.postScale(scale, scale, displayRect.centerX(), displayRect.centerY())
            // This overwrites displayRect with the fitted source rectangle, so later lines read
            // the mapped source, not the viewport.
            matrix.mapRect(displayRect, sourceRect)

            return Transform().also {
                // Continuing, translationX is (360-540)/720 = -0.25, translationY is (360-960)/720
                // ≈ -0.833, and the scale is 720/1080 ≈ 0.667.
                it.translationX = (displayRect.centerX() - sourceRect.centerX()) / viewport.width()
                it.translationY = (displayRect.centerY() - sourceRect.centerY()) / viewport.height()
                it.scaleX = displayRect.width() / sourceRect.width()
                it.scaleY = it.scaleX
            }
        }

        return Transform()
    }
}
