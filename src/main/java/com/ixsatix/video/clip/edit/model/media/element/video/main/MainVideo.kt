/*
 * Defines shared behaviour for clips on the main editing track: time bounds that exclude
 * transition overlaps, a centre-fit transform that places the source inside the viewport, and a
 * common layer base. The companion factory inspects a path and builds a GIF, image or regular
 * video clip. It fills in the clip's durations, source paths and pixel size and sets its start to
 * 0. The three main clip classes forward to these defaults with super<MainVideo>.
 */
package com.ixsatix.video.clip.edit.model.media.element.video.main

import android.graphics.Matrix
import android.graphics.RectF
import com.ixsatix.foundations.sdk.core.MediaUtils
import com.ixsatix.video.clip.edit.model.media.element.Transform
import com.ixsatix.video.clip.edit.model.media.element.video.Video
import com.valdelix.util.GDMediaUtil

/**
 *
 * Description: 剪辑编辑mainTrack-视频实体
 *
 */
interface MainVideo : Video {
    /**
     * 获取在视频区域中的起始时间 (不包括转场)
     */
    fun getRectStart(): Long {
        // Transition time is cut from each end; with start 1000 and a 300-long incoming transition
        // this returns 1300, and a missing transition counts as 0.
        return start + (transitionIn?.duration ?: 0L)
    }

    /**
     * 获取在视频区域中的結尾时间 (不包括转场)
     */
    fun getRectEnd(): Long {
        return end - (transitionOut?.duration ?: 0L)
    }

    /**
     * 获取源片的起始时间 (不包括转场)
     */
    fun getRectSelfStart(): Long {
        // Applies the same trimming to the source-side range from selfStart to selfEnd.
        return selfStart + (transitionIn?.duration ?: 0L)
    }

    /**
     * 获取源片的结尾时间 (不包括转场)
     */
    fun getRectSelfEnd(): Long {
        return selfEnd - (transitionOut?.duration ?: 0L)
    }

    override fun copy(): MainVideo

    /**
     * 计算源视频产生的原始Transform
     */
    override fun baseTransform(viewport: RectF, offset: Boolean): Transform {
        // Example: a 1920x1080 source in a 1080x1920 viewport with offset false scales by
        // min(1080/1920, 1920/1080) = 0.5625 to 1080x607.5, centred at (540, 960).
        val src = RectF(0f, 0f, sourceWidth.toFloat(), sourceHeight.toFloat())
        val dst: RectF = if (offset) {
            RectF(viewport)
        } else {
            RectF(0f, 0f, viewport.width(), viewport.height())
        }
        val matrix = Matrix()
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
        // mapRect overwrites dst with the fitted source rectangle, so from here dst holds the
        // scaled, centred bounds instead of the viewport.
        matrix.mapRect(dst, src)
        val transform = Transform()

        // Translation is a fraction of viewport size; in the example, (540-960)/1080 ≈ -0.389 and
        // (960-540)/1920 = 0.21875. Zero source or viewport dimensions give non-finite values.
        transform.translationX = (dst.centerX() - src.centerX()) / viewport.width()
        transform.translationY = (dst.centerY() - src.centerY()) / viewport.height()
        transform.scaleX = dst.width() / src.width()
        // CENTER fitting keeps the aspect ratio, so one factor serves both axes.
        transform.scaleY = transform.scaleX
        return transform
    }

    override val zIndexBase: Int get() {
        return 1000
    }

    companion object {
        fun createFromPath(path: String, mute: Boolean = false, freezen: Boolean = false): MainVideo {
            var video: MainVideo
            // GIF is tested before image, so a path accepted by isGif takes the GIF branch even if
            // isImage would accept it too.
            if (MediaUtils.isGif(path)) {
                video = MainGifVideo()
                (video as MainGifVideo).selfDuration =
                    GDMediaUtil.getMediaDuration(path) / 1000 // 源片长度
                video.duration = (video as MainGifVideo).selfDuration
            } else if (MediaUtils.isImage(path)) {
                video = MainImageVideo()
                (video as MainImageVideo).isFreeze = freezen
                (video as MainImageVideo).selfDuration = 30000L
                video.duration = 2000L
            } else {
                video = MainCommonVideo()
                (video as MainCommonVideo).selfDuration =
                    GDMediaUtil.getMediaDuration(path) / 1000 // 源片长度
                video.duration = (video as MainCommonVideo).selfDuration
                (video as MainCommonVideo).isMute = mute
            }
            video.selfDuration = video.selfDuration
            video.source = path
            video.originalSource = path
            // Every clip built here starts at 0, whatever its type.
            video.start = 0
            // [宽, 高]
            val sizes = MediaUtils.getMediaSize(path)
            video.sourceWidth = sizes[0]
            video.sourceHeight = sizes[1]
            return video
        }
    }
}
