/*
 * Manages the picture-in-picture track: it creates PipVideo items from file paths, swaps their
 * sources, splits them, reflows rows after speed changes, and accumulates user transforms. Most
 * edits end in update(item, label), where the label names what changed. New items get a row from
 * findFreeRow and become editViewModel.currentElement.
 */
package com.ixsatix.video.clip.edit.viewmodel.track

import com.ixsatix.foundations.sdk.core.MediaUtils
import com.ixsatix.video.clip.edit.model.media.Filter
import com.ixsatix.video.clip.edit.model.media.element.Element
import com.ixsatix.video.clip.edit.model.media.element.Transform
import com.ixsatix.video.clip.edit.model.media.element.video.ImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipCommonVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipGifVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipVideo
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.valdelix.util.GDMediaUtil

class PipVideoTrackViewModel(
    parent: EditViewModel,
    items: List<PipVideo>
) : MaterialTrackViewModel<PipVideo>(parent, items) {

    fun setFilterForAll(filter: Filter?) {
        // 获取能够应用此滤镜的视频
        items.filter {
            it.filter != filter
        }.forEach {
            it.filter = filter?.copy()
            update(it, "filter")
        }
    }

    fun addVideo(item: PipVideo) {
        item.copy().apply {
            row = findFreeRow(start, duration)
            insert(this)
            editViewModel.currentElement = this
        }
    }

    fun unmuteVideo(item: PipCommonVideo) {
        if (!item.isMute && item.volume == 0F) {
            item.volume = 1F
        }
        update(item, "mute")
    }

    /**
     * 替换视频
     */
    fun replaceCommonVideo(item: PipCommonVideo, path: String) {
        // The item is removed, gets a new id, and is inserted back at its old index. isReversed
        // flips and the used span is counted from the other end of the source: with selfDuration
        // 10000, selfStart 2000 and duration 3000, selfStart becomes 5000.
        var index = items.indexOf(item)
        if (index < 0) {
            return
        }

        super.removeItem(item, false)
        item.id = Element.generateId()
        item.source = path
        item.isReversed = !item.isReversed
        item.selfStart = item.selfDuration - item.selfStart - item.duration
        insert(item, index)
        editViewModel.currentElement = item
    }

    /**
     * 更新描边
     */
    fun updateStroke(item: PipImageVideo) {
        update(item, "stroke")
    }

    fun replaceImageVideo(item: PipImageVideo, path: String) {
        // The item keeps its index but gets a new id, no crop, and a size re-read from the new
        // path (width from size[0], height from size[1]).
        var index = items.indexOf(item)
        if (index < 0) {
            return
        }

        super.removeItem(item, false)
        item.id = Element.generateId()
        item.source = path
        item.originalSource = path
        item.cropInfo = null
        val size = MediaUtils.getSize(path)
        item.sourceWidth = size[0]
        item.sourceHeight = size[1]
        insert(item, index)
        editViewModel.currentElement = item
    }

    /**
     * 添加视频
     */
    fun addVideoFromPath(path: String, start: Long) {
        // GIF is tested first, so a path that matches both checks becomes a PipGifVideo. Images
        // get a fixed selfDuration of 30000 and an initial duration of 2000.
        val videoElement: PipVideo
        when {
            MediaUtils.isGif(path) -> {
                videoElement = PipGifVideo().apply {
                    selfDuration = GDMediaUtil.getMediaDuration(path) / 1000L
                    duration = selfDuration
                }
            }
            MediaUtils.isImage(path) -> {
                videoElement = PipImageVideo().apply {
                    selfDuration = 30000L
                    duration = 2000L
                }
            }
            else -> {
                videoElement = PipCommonVideo().apply {
                    selfDuration = GDMediaUtil.getMediaDuration(path) / 1000L
                    duration = selfDuration
                }
            }
        }

        videoElement.source = path
        videoElement.originalSource = path
        videoElement.start = start
        val size = MediaUtils.getSize(path)
        videoElement.sourceWidth = size[0]
        videoElement.sourceHeight = size[1]
        // The row is computed only after start and duration are set.
        videoElement.row = findFreeRow(videoElement.start, videoElement.duration)
        insert(videoElement)
        editViewModel.currentElement = videoElement
    }

    fun setVideoInflexion(item: PipCommonVideo) {
        update(item, "inflexion")
    }

    fun splitVideo(item: PipVideo): Boolean {
        val time = editViewModel.currentTime
        val left = time - item.start - 1
        val right = item.end - time
        // The same 30 minimum as the other tracks applies. The copy is taken before animationOut
        // is cleared, so the second part keeps the out animation and loses the in animation, while
        // the first part keeps only its in animation.
        if (left >= 30L && right >= 30L) {
            item.duration = left
            // 添加剩余视频
            val videoElement = item.copy().apply {
                start = time
                selfStart += left
                duration = right
            }
            videoElement.animationIn = null
            // 原视频
            item.animationOut = null
            item.apply {
                update(this, null)
            }
            insert(videoElement)
            editViewModel.currentElement = null
            return true
        }
        return false
    }

    fun changeVideoSpeed(item: PipVideo) {
        // 自动调整轨道
        val reflowRows = items.filter {
            it.row == item.row && it.id != item.id
        }
        reflowRows.forEach {
            val start = it.start.coerceAtLeast(item.start)
            val end = it.end.coerceAtMost(item.end)
            // The overlap test is max(start) < min(end): a neighbour at 500..1500 against
            // 1000..2000 moves, but one at 0..1000 does not.
            if (start < end) {
                it.row = findFreeRow(it.start, it.duration)
                update(it, "row")
            }
        }
        update(item, "speed")
    }

    fun rotateVideo(item: PipVideo, rotateZ: Float) {
        if (rotateZ == 0F) {
            return
        }
        // A zero angle is skipped. Otherwise a Transform with the negated angle is added to
        // userTransform.
        item.userTransform += Transform().apply { this.rotateZ = -rotateZ }
        update(item, "transform")
    }

    fun replaceVideoSource(item: PipVideo, path: String) {
        // Only ImageVideo items are rebuilt with a new id and size. Every other item only gets a
        // "crop" update.
        if (item is ImageVideo) {
            val index = items.indexOf(item)
            if (index >= 0) {
                super.remove(item)
                item.id = Element.generateId()
                item.source = path
                val size = MediaUtils.getSize(item.source)
                item.sourceWidth = size[0]
                item.sourceHeight = size[1]
                insert(item, index)
            }
        } else {
            update(item, "crop")
        }
    }

    fun scaleVideo(item: PipVideo, scale: Float) {
        // A scale of 1 changes nothing, so it is skipped. Other values add a uniform Transform.
        if (scale == 1F) {
            return
        }
        item.userTransform += Transform().apply {
            scaleX = scale
            scaleY = scale
        }
        update(item, "transform")
    }

    fun translateVideo(item: PipVideo, translationX: Float, translationY: Float) {
        if (translationX == 0F && translationY == 0F) {
            return
        }
        item.userTransform += Transform().apply {
            // Pixel deltas become fractions of the current cover rect, so 54 px on a rect 1080
            // wide gives 0.05.
            this.translationX = (translationX / editViewModel.coverHelper.currentRect.width())
            this.translationY = (translationY / editViewModel.coverHelper.currentRect.height())
        }
        update(item, "transform")
    }

    fun updateVideoVolume(item: PipCommonVideo) {
        item.isMute = item.volume == 0F
        update(item, "volume")
    }

    fun updateVideoFilter(item: PipVideo) {
        update(item, "filter")
    }

    fun updateVideoShape(item: PipVideo) {
        update(item, "shape")
    }
}
