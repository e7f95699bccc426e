/*
 * Models a still image placed as a clip on the main editing track, taking image behaviour from
 * ImageVideo and placement, layering and time bounds from MainVideo. Its editing actions include
 * matting and stroke. Stroke and shape exclude each other: whichever is already set disables the
 * other. isFreeze is filled in by MainVideo.createFromPath, and copy duplicates the clip through a
 * JSON round trip with a new uuid.
 */
package com.ixsatix.video.clip.edit.model.media.element.video.main

import android.graphics.RectF
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.ClipOption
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
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.UUID
import com.squareup.moshi.JsonClass

/**
 *
 * Description: 剪辑编辑mainTrack-image视频实体
 *
 */
@JsonClass(generateAdapter = true)
class MainImageVideo : ImageVideo(), MainVideo {
    /**
     * Set from the freezen argument of createFromPath; it stays false for images built any other
     * way unless assigned later.
     */
    var isFreeze = false
    /**
     * The list is built fresh on each read, so stroke and shape availability follows the clip's
     * current shape and stroke values.
     */
    override val options: List<ClipOption> get() {
        return listOf(
                DivisionOption(this@MainImageVideo),
                TailorOption(this@MainImageVideo),
                MattingOption(this@MainImageVideo),
                StrokeOption(this@MainImageVideo).apply {
                    //有形状的图片不支持描边
                    (element as? Video)?.shape?.let {
                        // Any non-null shape disables stroke and attaches a tip that explains the
                        // conflict.
                        disabledTip = R.string.video_clip_shape_stroke_unsupported
                        enabled = false
                    }
                },
                FilterOption(this@MainImageVideo),
                DeleteOption(this@MainImageVideo),
                ShapeOption(this@MainImageVideo).apply {
                    //有描边的图片不支持形状
                    (element as? ImageVideo)?.stroke?.let {
                        // Any non-null stroke disables shape, mirroring the stroke rule above, so
                        // once one is set the other is offered only as disabled.
                        disabledTip = R.string.video_clip_stroke_shape_unsupported
                        enabled = false
                    }
                },
                CopyOption(this@MainImageVideo)
        )
    }

    override fun baseTransform(viewport: RectF, fitViewport: Boolean): Transform {
        return super<MainVideo>.baseTransform(viewport, fitViewport)
    }

    override val zIndexBase: Int get() {
        return super<MainVideo>.zIndexBase
    }

    /**
     * The JSON round trip gives a separate object, and the !! throws if parsing returns null; the
     * new random uuid keeps the copy apart from the source.
     */
    override fun copy(): MainImageVideo {
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val videoAdapter: JsonAdapter<MainImageVideo?> = moshi.adapter(MainImageVideo::class.java)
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
