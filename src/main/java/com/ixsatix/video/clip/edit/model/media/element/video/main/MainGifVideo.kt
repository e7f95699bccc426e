/*
 * Models a GIF clip on the main editing track, taking GIF behaviour from GifVideo and main-track
 * placement, layering and transition-aware time bounds from MainVideo. It offers fewer editing
 * actions than the regular video clip. It duplicates itself through a JSON round trip and gives
 * the duplicate a new uuid.
 */
package com.ixsatix.video.clip.edit.model.media.element.video.main

import android.graphics.RectF
import com.ixsatix.video.clip.edit.model.ClipOption
import com.ixsatix.video.clip.edit.model.ClipOption.CopyOption
import com.ixsatix.video.clip.edit.model.ClipOption.DeleteOption
import com.ixsatix.video.clip.edit.model.ClipOption.DivisionOption
import com.ixsatix.video.clip.edit.model.ClipOption.FilterOption
import com.ixsatix.video.clip.edit.model.ClipOption.ShapeOption
import com.ixsatix.video.clip.edit.model.ClipOption.TailorOption
import com.ixsatix.video.clip.edit.model.media.element.Transform
import com.ixsatix.video.clip.edit.model.media.element.video.GifVideo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.UUID
import com.squareup.moshi.JsonClass

/**
 *
 * Description: 剪辑编辑mainTrack-gif视频实体
 *
 */
@JsonClass(generateAdapter = true)
class MainGifVideo : GifVideo(), MainVideo {
    /**
     * Only division, tailoring, cutting, filter, delete, shape and copy are offered; the speed,
     * freeze, volume, inflexion and reverse actions that MainCommonVideo lists are left out for
     * GIFs.
     */
    override val options: List<ClipOption> get() {
        return listOf(
                DivisionOption(this),
                TailorOption(this),
                ClipOption.ClipCutOption(this),
                FilterOption(this),
                DeleteOption(this),
                ShapeOption(this),
                CopyOption(this)
        )
    }

    override fun baseTransform(viewport: RectF, fitViewport: Boolean): Transform {
        return super<MainVideo>.baseTransform(viewport, fitViewport)
    }

    /**
     * Returns the fixed base value from MainVideo, the same one every main-track clip class here
     * uses.
     */
    override val zIndexBase: Int get() {
        return super<MainVideo>.zIndexBase
    }

    /**
     * The JSON round trip yields a separate object, and the !! throws if parsing returns null; the
     * new random uuid keeps it from sharing the original's identity.
     */
    override fun copy(): MainGifVideo {
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val videoAdapter: JsonAdapter<MainGifVideo?> = moshi.adapter(MainGifVideo::class.java)
        return videoAdapter.fromJson(videoAdapter.toJson(this))!!.apply {
            uuid = UUID.randomUUID().toString()
        }
    }

    override fun getRectStart(): Long {
        return super<MainVideo>.getRectStart()
    }

    override fun getRectEnd(): Long {
        return super<MainVideo>.getRectEnd()
    }

    override fun getRectSelfStart(): Long {
        return super<MainVideo>.getRectSelfStart()
    }

    override fun getRectSelfEnd(): Long {
        return super<MainVideo>.getRectSelfEnd()
    }
}
