/*
 * Picture-in-picture clip backed by a still image. Layout and stacking base come from PipVideo,
 * and copies come from a Moshi JSON round trip. Its option list adds matting and stroke, and it
 * makes stroke and shape mutually exclusive: whichever one is already set disables the other with
 * an explanatory tip.
 */
package com.ixsatix.video.clip.edit.model.media.element.video.pip

import android.graphics.RectF
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.ClipOption
import com.ixsatix.video.clip.edit.model.ClipOption.AnimateOption
import com.ixsatix.video.clip.edit.model.ClipOption.CopyOption
import com.ixsatix.video.clip.edit.model.ClipOption.DeleteOption
import com.ixsatix.video.clip.edit.model.ClipOption.DivisionOption
import com.ixsatix.video.clip.edit.model.ClipOption.FilterOption
import com.ixsatix.video.clip.edit.model.ClipOption.MattingOption
import com.ixsatix.video.clip.edit.model.ClipOption.ShapeOption
import com.ixsatix.video.clip.edit.model.ClipOption.StrokeOption
import com.ixsatix.video.clip.edit.model.ClipOption.TailorOption
import com.ixsatix.video.clip.edit.model.media.element.Transform
import com.ixsatix.video.clip.edit.model.media.element.video.ImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.Video
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.UUID
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PipImageVideo : ImageVideo(), PipVideo {

    /**
     * The copy is a new object parsed from this clip's JSON and given a fresh random uuid; the !!
     * throws if parsing yields null.
     */
    override fun copy(): PipImageVideo {
        return Moshi.Builder().add(KotlinJsonAdapterFactory()).build().run {
            val adapter = adapter(PipImageVideo::class.java)
            val json = adapter.toJson(this@PipImageVideo)
            adapter.fromJson(json)!!.apply { uuid = UUID.randomUUID().toString() }
        }
    }

    override fun baseTransform(viewport: RectF, offset: Boolean): Transform {
        return super<PipVideo>.baseTransform(viewport, offset)
    }

    override val zIndexBase: Int get() = super<PipVideo>.zIndexBase

    /**
     * Recomputed on each read, so once a shape or stroke is added or removed, the next read
     * reflects it.
     */
    override val options: List<ClipOption>
        get() {
            return listOf(
                    DivisionOption(this),
                    TailorOption(this),
                    MattingOption(this),
                    StrokeOption(this).apply {
                        // A clip with a shape cannot also get a stroke, so the option is disabled
                        // and given the shape-stroke tip. Without a shape, the option keeps its
                        // own defaults.
                        if (element is Video && (element as Video).shape != null) {
                            disabledTip = R.string.video_clip_shape_stroke_unsupported
                            enabled = false
                        }
                    },
                    FilterOption(this),
                    DeleteOption(this),
                    ShapeOption(this).apply {
                        // Mirror rule: an existing stroke disables shape, with the stroke-shape
                        // tip.
                        if (element is ImageVideo && (element as ImageVideo).stroke != null) {
                            disabledTip = R.string.video_clip_stroke_shape_unsupported
                            enabled = false
                        }
                    },
                    AnimateOption(this),
                    CopyOption(this)
            )
        }
}
