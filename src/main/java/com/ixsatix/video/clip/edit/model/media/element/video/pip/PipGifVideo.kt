/*
 * Picture-in-picture clip backed by a GIF. It reuses PipVideo's layout and stacking base, copies
 * itself by a Moshi JSON round trip with a new uuid, and offers a fixed option list without speed,
 * volume, inflexion or reverse.
 */
package com.ixsatix.video.clip.edit.model.media.element.video.pip

import android.graphics.RectF
import com.ixsatix.video.clip.edit.model.ClipOption
import com.ixsatix.video.clip.edit.model.ClipOption.AnimateOption
import com.ixsatix.video.clip.edit.model.ClipOption.ClipCutOption
import com.ixsatix.video.clip.edit.model.ClipOption.CopyOption
import com.ixsatix.video.clip.edit.model.ClipOption.DeleteOption
import com.ixsatix.video.clip.edit.model.ClipOption.DivisionOption
import com.ixsatix.video.clip.edit.model.ClipOption.FilterOption
import com.ixsatix.video.clip.edit.model.ClipOption.ShapeOption
import com.ixsatix.video.clip.edit.model.ClipOption.TailorOption
import com.ixsatix.video.clip.edit.model.media.element.Transform
import com.ixsatix.video.clip.edit.model.media.element.video.GifVideo
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.UUID
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PipGifVideo : GifVideo(), PipVideo {


    /**
     * Same round-trip copy as the other picture-in-picture clips: serialise, parse back into a new
     * object, then assign a random uuid so the copy is a distinct clip. A null parse result throws
     * through the !!.
     */
    override fun copy(): PipGifVideo {
        return Moshi.Builder().add(KotlinJsonAdapterFactory()).build().run {
            val adapter = adapter(PipGifVideo::class.java)
            val json = adapter.toJson(this@PipGifVideo)
            adapter.fromJson(json)!!.apply { uuid = UUID.randomUUID().toString() }
        }
    }


    override fun baseTransform(viewport: RectF, offset: Boolean): Transform {
        return super<PipVideo>.baseTransform(viewport, offset)
    }

    /**
     * Resolves to 2000 from PipVideo, the stacking base shared by all picture-in-picture clips.
     */
    override val zIndexBase: Int get() = super<PipVideo>.zIndexBase

    /**
     * A new list with new option objects is created on each read, and none of these options is
     * conditionally disabled.
     */
    override val options: List<ClipOption>
        get() = listOf(
                DivisionOption(this),
                TailorOption(this),
                ClipCutOption(this),
                FilterOption(this),
                DeleteOption(this),
                ShapeOption(this),
                AnimateOption(this),
                CopyOption(this)
        )
}
