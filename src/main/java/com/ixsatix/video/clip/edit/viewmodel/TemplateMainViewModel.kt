/*
 * Keeps the secondary tracks in step with the main track when a main-track scene is copied or
 * deleted. Both operations pick elements from parent.elements that sit on the sub-tracks or the
 * picture-in-picture track. They split them by Track value and pass each group to the matching
 * track object on the parent. Copy pushes later elements right before duplicating the scene.
 * Delete removes overlapping elements, pulls later ones left, trims what runs past the new end,
 * drops very short leftovers and only then removes the scene.
 */
package com.ixsatix.video.clip.edit.viewmodel

import android.app.Application
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.getMaxEnd
import com.ixsatix.video.clip.edit.throwDebugException
import com.ixsatix.video.clip.template.view.track.TrackTemplates
import com.ixsatix.video.clip.utils.analytics.Analytics

/**
 * Holds no state of its own besides the sub-track list; it works through parent's element list,
 * track objects, player and history.
 */
class TemplateMainViewModel(private val parent: EditViewModel) {
    /**
     * Computed once at construction, while deleteElement calls TrackTemplates.subTracks() anew
     * each time.
     */
    private val tracks = TrackTemplates.subTracks()
    /**
     * Secondary elements are shifted before mainTrack.copyElement runs, so element.end still gives
     * the original position when choosing what moves.
     */
    suspend fun copy(element: ElementCoat) {
        // 主轨道中间复制
        val mainElements = parent.mainTrack.elements
        val index = mainElements.indexOf(element)
        // Shifting happens only when the element is not the last main-track scene. indexOf gives
        // -1 for an element not in the list, which also passes this test.
        if (index < mainElements.size - 1) {

            // Only elements starting strictly after the scene ends move. For a scene from 2000 to
            // 5000, an overlay at 5001 moves by 3000 to 8001, while one at 5000 stays.
            val elements = parent.elements.filter {
                (tracks + Track.Pip).contains(it.track) && it.start > element.end
            }

            // Each track receives only its own elements, and all six tracks get the same duration
            // and arguments.
            parent.pipTrack.applyShift(
                elements.filter { it.track == Track.Pip },
                element.duration,
                0,
                false,
            )
            parent.autoTextTrack.applyShift(
                elements.filter { it.track == Track.AutoText },
                element.duration,
                0,
                false,
            )
            parent.textTrack.applyShift(
                elements.filter { it.track == Track.Text },
                element.duration,
                0,
                false,
            )
            parent.stickerTrack.applyShift(
                elements.filter { it.track == Track.Sticker },
                element.duration,
                0,
                false,
            )
            parent.effectTrack.applyShift(
                elements.filter { it.track == Track.Effect },
                element.duration,
                0,
                false,
            )
            parent.watermarkTrack.applyShift(
                elements.filter { it.track == Track.Watermark },
                element.duration,
                0,
                false,
            )
        }
        parent.mainTrack.copyElement(element)
        parent.history.showSnapshotMessage(
            R.string.video_clip_copy,
        )
    }

    /**
     * The time range and end time used below are read while the scene is still on the main track,
     * which is why its own removal comes last.
     */
    fun deleteElement(element: ElementCoat) {
        // Keeps elements whose start lies within the deleted scene, inclusive at both ends. With
        // the scene at 2000 to 5000, starts of 2000 and 5000 are removed, but 1999 and 5001 are
        // not.
        val elements = parent.elements.filter {
            (TrackTemplates.subTracks() + Track.Pip).contains(it.track) && !(element.start > it.start || element.end < it.start)
        }

        parent.pipTrack.removeElements(elements.filter { it.track == Track.Pip })
        parent.autoTextTrack.removeElements(elements.filter { it.track == Track.AutoText })
        parent.textTrack.removeElements(elements.filter { it.track == Track.Text })
        parent.stickerTrack.removeElements(elements.filter { it.track == Track.Sticker })
        parent.effectTrack.removeElements(elements.filter { it.track == Track.Effect })
        parent.watermarkTrack.removeElements(elements.filter { it.track == Track.Watermark })

        // 删除场景，处理画中画, 特效等元素的移动。出现在该场景之前的不变，该场景之后的向左移动
        val mainElements = parent.mainTrack.elements
        val index = mainElements.indexOfFirst { it.uuid == element.uuid }
        if (index < 0) {
            throwDebugException(this, "Current Delete Element NOT IN MAIN TRACK")
        }

        // 其中容易存在问题的是：最后一个元素横跨先前几个元素最后时间的。所以，逻辑是：
        // 1. 从该位置后的所有元素向左边移，移动时间就是它（注意，是它）的时间长度
        // 2. 从最终位置（总duration - 它的时间长度）后面的所有元素范围，都缩小到最后的时间长度
        // 3. 从最终位置后面元素，可能出现前面只有1帧后面很多的情况，那么这部分元素时长短于某个时间的就直接移除。
        val afterElements = parent.elements.filter {
            (TrackTemplates.subTracks() + Track.Pip).contains(it.track) && it.start > element.end
        }

        // Later elements move left by the scene's duration, so with a 3000 duration an element at
        // 6000 lands at 3000. checkRange is true here and false in the trimming pass below.
        parent.pipTrack.shiftElements(
            afterElements.filter { it.track == Track.Pip },
            shift = -element.duration,
            start = 0,
            checkRange = true,
            push = false
        )
        parent.autoTextTrack.shiftElements(
            afterElements.filter { it.track == Track.AutoText },
            shift = -element.duration,
            start = 0,
            checkRange = true,
            push = false
        )
        parent.textTrack.shiftElements(
            afterElements.filter { it.track == Track.Text },
            shift = -element.duration,
            start = 0,
            checkRange = true,
            push = false
        )
        parent.stickerTrack.shiftElements(
            afterElements.filter { it.track == Track.Sticker },
            shift = -element.duration,
            start = 0,
            checkRange = true,
            push = false
        )
        parent.effectTrack.shiftElements(
            afterElements.filter { it.track == Track.Effect },
            shift = -element.duration,
            start = 0,
            checkRange = true,
            push = false
        )
        parent.watermarkTrack.shiftElements(
            afterElements.filter { it.track == Track.Watermark },
            shift = -element.duration,
            start = 0,
            checkRange = true,
            push = false
        )

        // 执行完 main 轨道只执行，所有元素需要向左边的位置移动
        // 收缩 pip 轨道，或全部删除
        val resultEndTime = mainElements.getMaxEnd() - (element.duration + 1)
        // mainElements still includes the deleted scene, so its duration is subtracted: a main
        // track ending at 10000 that loses a 2000 scene gives 10000 - 2001 = 7999. Elements are
        // re-read from parent, so the left shift above is reflected.
        val _elements = parent.elements.filter {
            (TrackTemplates.subTracks() + Track.Pip).contains(it.track) && it.end > resultEndTime
        }

        // Zero shift with start set to resultEndTime; this pass handles elements still ending past
        // the new end.
        parent.pipTrack.shiftElements(
            _elements.filter { it.track == Track.Pip },
            shift = 0,
            start = resultEndTime,
            checkRange = false,
            push = false
        )
        parent.autoTextTrack.shiftElements(
            _elements.filter { it.track == Track.AutoText },
            shift = 0,
            start = resultEndTime,
            checkRange = false,
            push = false
        )
        parent.textTrack.shiftElements(
            _elements.filter { it.track == Track.Text },
            shift = 0,
            start = resultEndTime,
            checkRange = false,
            push = false
        )
        parent.stickerTrack.shiftElements(
            _elements.filter { it.track == Track.Sticker },
            shift = 0,
            start = resultEndTime,
            checkRange = false,
            push = false
        )
        parent.effectTrack.shiftElements(
            _elements.filter { it.track == Track.Effect },
            shift = 0,
            start = resultEndTime,
            checkRange = false,
            push = false
        )
        parent.watermarkTrack.shiftElements(
            _elements.filter { it.track == Track.Watermark },
            shift = 0,
            start = resultEndTime,
            checkRange = false,
            push = false
        )

        // Playback moves to the new end before the main track changes.
        parent.player.seekToWithDefaults(
            resultEndTime
        )

        // 删除过少的元素
        _elements.filter { it.duration < 30 }.forEach { el ->
            when (el.track) {
                // Any element of _elements whose duration reads under 30 is removed from its own
                // track. Other track values fall to the empty branch.
                Track.Pip -> parent.pipTrack.removeElement(el)
                Track.AutoText -> parent.autoTextTrack.removeElement(el)
                Track.Text -> parent.textTrack.removeElement(el)
                Track.Sticker -> parent.stickerTrack.removeElement(el)
                Track.Effect -> parent.effectTrack.removeElement(el)
                Track.Watermark -> parent.watermarkTrack.removeElement(el)
                else -> {}
            }
        }
        // 最终，执行删除操作
        Analytics.videoClipTabClick(
            parent.getApplication<Application>().resources.getString(
                R.string.video_clip_delete
            )
        )

        // The scene leaves the main track only after every secondary track is settled. History
        // then records the delete, and the selection is cleared.
        parent.mainTrack.deleteElement(element)
        parent.history.showSnapshotMessage(R.string.video_clip_delete)
        parent.setSelectedElement(null)
        parent.mainTrack.clear()
    }
}
