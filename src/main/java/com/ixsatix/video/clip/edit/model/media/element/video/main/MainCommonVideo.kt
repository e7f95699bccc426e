/*
 * Models a regular video clip on the main editing track, taking shared video behaviour from
 * CommonVideo and main-track defaults from MainVideo. The options getter builds the clip's editing
 * actions and adjusts the inflexion and reverse entries from the clip's reversed state. Placement,
 * layering and the rect time bounds come explicitly from MainVideo. copy makes a duplicate through
 * a JSON round trip.
 */
package com.ixsatix.video.clip.edit.model.media.element.video.main

import android.graphics.RectF
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.ClipOption
import com.ixsatix.video.clip.edit.model.ClipOption.CopyOption
import com.ixsatix.video.clip.edit.model.ClipOption.DeleteOption
import com.ixsatix.video.clip.edit.model.ClipOption.ShapeOption
import com.ixsatix.video.clip.edit.model.media.element.Transform
import com.ixsatix.video.clip.edit.model.media.element.video.CommonVideo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.UUID
import com.squareup.moshi.JsonClass

/**
 *
 * Description: 剪辑编辑mainTrack-公共的视频实体
 *
 */
@JsonClass(generateAdapter = true)
class MainCommonVideo : CommonVideo(), MainVideo {
    /**
     * The list is rebuilt on every read, so the enabled flags, titles and icons follow the clip's
     * current isReversed value; read it again after reversing instead of keeping an old list.
     */
    override val options: List<ClipOption> get() {
        return listOf(
                ClipOption.DivisionOption(this@MainCommonVideo),
                ClipOption.TailorOption(this@MainCommonVideo),
                ClipOption.ClipCutOption(this@MainCommonVideo),
                ClipOption.FilterOption(this@MainCommonVideo),
                DeleteOption(this@MainCommonVideo),
                ShapeOption(this@MainCommonVideo),
                ClipOption.SpeedOption(this@MainCommonVideo),
                //看图视频不能执行 逆流操作
                ClipOption.InflexionOption(this@MainCommonVideo).apply {
                    (element as? CommonVideo)?.let { video ->
                        disabledTip = if (video.isReversed) R.string.video_clip_reversed_not_support_inflexion else R.string.video_image_not_support_inflexion
                        // When isReversed is true, inflexion is disabled with the reversed-clip
                        // tip; otherwise it stays enabled and the image tip is only assigned.
                        enabled = !video.isReversed
                    }
                },
                ClipOption.FreezeOption(this@MainCommonVideo),
                ClipOption.VolumeOption(this@MainCommonVideo),
                //倒放过后就只能 取消逆流
                ClipOption.ReverseOption(this@MainCommonVideo).apply {
                    (video as? CommonVideo)?.let { commonVideo ->
                        title = if (commonVideo.isReversed) R.string.video_clip_reverse_cancel else R.string.video_clip_reverse
                        // Title and icon switch together: a reversed clip offers cancelling the
                        // reversal, and an unreversed clip offers reversing.
                        icon = if (commonVideo.isReversed) R.drawable.ic_clip_cancel_reverse_nor else R.drawable.selector_clip_reverse
                    }
                },
                CopyOption(this@MainCommonVideo)
        )
    }

    /**
     * super<MainVideo> selects the interface default, so this clip uses MainVideo's centre-fit
     * placement.
     */
    override fun baseTransform(viewport: RectF, fitViewport: Boolean): Transform {
        return super<MainVideo>.baseTransform(viewport, fitViewport)
    }

    override val zIndexBase: Int get() {
        return super<MainVideo>.zIndexBase
    }

    /**
     * Serialises this clip to JSON and parses it back, giving a new object built from the
     * serialised fields; the !! throws if parsing yields null, and the fresh random uuid keeps the
     * copy's identity apart from the original.
     */
    override fun copy(): MainCommonVideo {
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val videoAdapter: JsonAdapter<MainCommonVideo?> = moshi.adapter(MainCommonVideo::class.java)
        return videoAdapter.fromJson(videoAdapter.toJson(this))!!.apply {
            uuid = UUID.randomUUID().toString()
        }
    }

    /**
     * Each rect getter forwards to MainVideo, so the bounds leave out transition time.
     */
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
