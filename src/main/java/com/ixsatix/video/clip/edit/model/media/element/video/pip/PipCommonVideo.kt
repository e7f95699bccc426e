/*
 * Picture-in-picture clip backed by a regular video. It takes its layout and stacking base from
 * PipVideo rather than from the CommonVideo superclass. Its edit option list is rebuilt on every
 * read, so the reverse-related flags always match the clip's current state, and copies come from a
 * JSON round trip with a new uuid.
 */
package com.ixsatix.video.clip.edit.model.media.element.video.pip

import android.graphics.RectF
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.ClipOption
import com.ixsatix.video.clip.edit.model.ClipOption.AnimateOption
import com.ixsatix.video.clip.edit.model.ClipOption.ClipCutOption
import com.ixsatix.video.clip.edit.model.ClipOption.CopyOption
import com.ixsatix.video.clip.edit.model.ClipOption.DeleteOption
import com.ixsatix.video.clip.edit.model.ClipOption.DivisionOption
import com.ixsatix.video.clip.edit.model.ClipOption.FilterOption
import com.ixsatix.video.clip.edit.model.ClipOption.InflexionOption
import com.ixsatix.video.clip.edit.model.ClipOption.ReverseOption
import com.ixsatix.video.clip.edit.model.ClipOption.ShapeOption
import com.ixsatix.video.clip.edit.model.ClipOption.SpeedOption
import com.ixsatix.video.clip.edit.model.ClipOption.TailorOption
import com.ixsatix.video.clip.edit.model.ClipOption.VolumeOption
import com.ixsatix.video.clip.edit.model.media.element.Transform
import com.ixsatix.video.clip.edit.model.media.element.video.CommonVideo
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.UUID
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PipCommonVideo : CommonVideo(), PipVideo {


    /**
     * The qualified super call selects the PipVideo default, which fits the content to the
     * viewport and halves it around the centre.
     */
    override fun baseTransform(viewport: RectF, offset: Boolean): Transform {
        return super<PipVideo>.baseTransform(viewport, offset)
    }


    /**
     * Duplicates the clip by writing it to JSON with a reflection-based Moshi adapter and parsing
     * that back into a new object. Only what the adapter writes carries over, and a new Moshi is
     * built on every call.
     */
    override fun copy(): PipCommonVideo {
        return Moshi.Builder().add(KotlinJsonAdapterFactory()).build().run {
            val adapter = adapter(PipCommonVideo::class.java)
            val json = adapter.toJson(this@PipCommonVideo)
            // The fresh random uuid keeps the copy apart from the original; the !! turns a null
            // parse result into a NullPointerException.
            adapter.fromJson(json)!!.apply { uuid = UUID.randomUUID().toString() }
        }
    }


    override val options: List<ClipOption>
        get() {
            return listOf(
                    DivisionOption(this),
                    TailorOption(this),
                    ClipCutOption(this),
                    FilterOption(this),
                    DeleteOption(this),
                    ShapeOption(this),
                    AnimateOption(this),
                    SpeedOption(this),
                    InflexionOption(this).apply {
                        // A reversed clip gets inflexion disabled with the reversed tip. A forward
                        // clip keeps it enabled, and the other tip is only stored. If the element
                        // is not a CommonVideo, the option keeps its defaults.
                        if (element is CommonVideo) {
                            disabledTip = if ((element as CommonVideo).isReversed) {
                                R.string.video_clip_reversed_not_support_inflexion
                            } else {
                                R.string.video_image_not_support_inflexion
                            }
                            enabled = !(element as CommonVideo).isReversed
                        }
                    },
                    VolumeOption(this).apply {
                        enabled = element is CommonVideo
                    },
                    ReverseOption(this).apply {
                        // Reverse works as a toggle: a reversed clip shows the cancel title and
                        // icon, and a forward one shows the plain reverse pair. For anything that
                        // is not a CommonVideo, it is disabled and keeps its defaults.
                        enabled = video is CommonVideo
                        if (video is CommonVideo) {
                            title = if ((video as CommonVideo).isReversed) {
                                R.string.video_clip_reverse_cancel
                            } else {
                                R.string.video_clip_reverse
                            }
                            icon = if ((video as CommonVideo).isReversed) {
                                R.drawable.ic_clip_cancel_reverse_nor
                            } else {
                                R.drawable.selector_clip_reverse
                            }
                        }
                    },
                    CopyOption(this)
            )
        }

    override val zIndexBase: Int get() = super<PipVideo>.zIndexBase
}
