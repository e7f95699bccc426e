/*
 * Keeps automatic subtitles tied to main-track videos. Each SubtitleAuto points at a video through
 * attachUUID and stores its range in absolute source time (attachStart, attachDuration) alongside
 * display values (start, selfStart, duration, selfDuration). syncAttachedSubtitle recomputes the
 * display values from the video's trim and speed. handleVideoAction calls it when a video's time
 * or speed changes and removes subtitles that no longer overlap. moveAttachedSubtitles and
 * applyRecognitionStates call it with init = true before rendering each element.
 * splitAtCurrentTime cuts a subtitle at the playhead and keeps both halves' absolute ranges
 * consistent.
 */
package com.ixsatix.video.clip.edit.viewmodel.track

import android.graphics.Bitmap
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.painter.editor.model.TextStickGroupElementModel
import com.ixsatix.video.clip.edit.model.SpeechRecognitionState
import com.ixsatix.video.clip.edit.model.media.element.graphic.SubtitleAuto
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainCommonVideo
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import kotlinx.coroutines.rx2.await
import kotlin.math.roundToLong

class SubtitleAutoTrack(parent: EditViewModel, items: List<SubtitleAuto>) :
    GraphicTrackViewModel<SubtitleAuto>(
        parent,
        items
    ) {

    /**
     * 同步字幕 [subtitle] 在被绑定的视频 [video] 上的绝对时间范围到显示时间范围，如果字幕超出视频的时间范围则同步失败。
     * @param subtitle 字幕
     * @param video 绑定的视频
     * @param init 是否在初始化阶段，在该阶段会把绝对时间转换为显示时间。
     * @return 返回同步结果
     * null: 字幕超出视频的时间范围，无法同步。
     * false: 没有发生变化。
     * true: 发生变化。
     */
    private fun syncAttachedSubtitle(
        subtitle: SubtitleAuto,
        video: MainCommonVideo,
        init: Boolean = false
    ): Boolean? {
        // The video's trimmed range is stored in display time, so multiplying by speed turns it
        // into absolute source time. For example, selfStart 1000 at speed 2 becomes 2000.
        val videoAbsStart = (video.selfStart * video.speed).roundToLong()
        val videoAbsEnd = (video.selfEnd * video.speed).roundToLong()
        // Overlap is judged on attachAbsStart and attachAbsEnd, the subtitle's full recognised
        // range. When that range lies wholly outside the trimmed video, this empty branch falls
        // through to the final return null.
        if (subtitle.attachAbsStart >= videoAbsEnd || subtitle.attachAbsEnd <= videoAbsStart) {
            // 字幕完全在视频左边，或者字幕完全在视频右边
        } else {
            // 计算字幕与视频重叠的绝对时间范围
            val absStart = subtitle.attachAbsStart.coerceAtLeast(videoAbsStart)
            // Example: a subtitle at 1500..5000 against a video at 2000..4000 gives absStart 2000,
            // absEnd 4000 and absDuration 2000.
            val absEnd = subtitle.attachAbsEnd.coerceAtMost(videoAbsEnd)
            val absDuration = absEnd - absStart
            if (absDuration <= 0) {
                // 没有重叠的时间，字幕无效。
                return null
            }
            // On init the whole clipped overlap becomes visible, so selfStart is 0 and duration
            // equals selfDuration.
            if (init) { // 初始化字幕的时间范围
                subtitle.apply {
                    attachStart = absStart
                    attachDuration = absDuration
                    speed = video.speed
                    selfStart = 0
                    // The offset inside the video is mapped onto the track. For example, start
                    // 5000, attachStart 4000, speed 2 and selfStart 1000 give 5000 + 2000 -
                    // 1000 = 6000.
                    start = video.start + (attachStart / speed).roundToLong() - video.selfStart
                    // Example: attachDuration 2000 at speed 2 gives selfDuration 1000.
                    selfDuration = (attachDuration / speed).roundToLong()
                    duration = selfDuration - selfStart
                }
                return true
            } else { // 更改了视频之前就已经设置好字幕了
                // These values reconstruct the absolute range currently shown, using the
                // subtitle's old speed before it is overwritten below. Example: attachStart 2000,
                // selfStart 500, duration 1000 and speed 2 give 3000..5000.
                val selfAbsStart = (subtitle.selfStart * subtitle.speed).roundToLong() + subtitle.attachStart
                val selfAbsEnd =
                    selfAbsStart + (subtitle.duration * subtitle.speed).roundToLong()
                if (selfAbsStart >= absEnd || selfAbsEnd <= absStart) { // 字幕完全超出视频范围
                    return null
                }
                // 计算字幕显示部分与视频重叠的绝对时间范围
                val newSelfAbsStart = selfAbsStart.coerceAtLeast(absStart)
                // The shown part is clamped to the new overlap, so any trimming done earlier is
                // kept where it still fits.
                val newSelfAbsDuration = selfAbsEnd.coerceAtMost(absEnd) - newSelfAbsStart
                if (newSelfAbsDuration <= 0) {
                    // 没有重叠的时间，字幕无效。
                    return null
                }
                // Speed must be assigned before the divisions below, so that the new display
                // values use the video's speed.
                subtitle.attachStart = absStart
                subtitle.attachDuration = absDuration
                subtitle.speed = video.speed
                var changed = false
                // selfStart is measured from the new attachStart in display time. Example:
                // newSelfAbsStart 3000, absStart 2000 and speed 2 give 500.
                val selfStart = ((newSelfAbsStart - absStart) / subtitle.speed).roundToLong()
                if (selfStart != subtitle.selfStart) {
                    subtitle.selfStart = selfStart
                    changed = true
                }
                val selfDuration = (newSelfAbsDuration / subtitle.speed).roundToLong()
                if (selfDuration != subtitle.duration) {
                    subtitle.duration = selfDuration
                    changed = true
                }
                // This uses the same track mapping as the init branch, applied to the start of the
                // shown part.
                val start = video.start + (newSelfAbsStart / subtitle.speed).roundToLong() - video.selfStart
                if (subtitle.start != start) { // 显示起始时间跟着视频变化
                    subtitle.start = start
                    changed = true
                }
                // selfDuration follows the whole attached range, while duration is only the shown
                // part.
                val duration = (subtitle.attachDuration / subtitle.speed).roundToLong()
                if (duration != subtitle.selfDuration) {
                    // 绝对时间发生变化，显示时间都要变化。
                    subtitle.selfDuration = duration
                    changed = true
                }
                // Only the four display fields count as changes. A new attachStart, attachDuration
                // or speed alone still returns false.
                return changed
            }
        }
        return null
    }

    /**
     * Returns the first text element's text for a group, or the element's own text. It returns an
     * empty string for null, for other types and for null text.
     */
    private fun getElementText(element: BaseElement?): String {
        return when (element) {
            is TextStickGroupElementModel -> {
                TextElementUtils.getFirstTextElement(element)?.text
                    ?: return ""
            }
            is TextElementModel -> {
                element.text ?: return ""
            }
            else -> ""
        }
    }

    /**
     * 查找绑定在视频 [item] 上、并且在 [time] 时刻显示的字幕。
     */
    fun findAttachedSubtitle(item: MainCommonVideo, time: Long): SubtitleAuto? =
        items.firstOrNull { it.attachUUID == item.uuid && it.start <= time && it.end >= time }

    override fun renderGraphic(
        item: SubtitleAuto,
        element: BaseElement,
        source: Bitmap
    ) {
        // The title is refreshed from the element's text before the base render.
        item.title = getElementText(element)
        super.renderGraphic(item, element, source)
    }

    override fun refreshElementTitle(item: SubtitleAuto, title: String?) {
        // The passed title is ignored here; the attached element's text is used instead.
        item.title = getElementText(item.attachElement)
        super.refreshElementTitle(item, title)
    }

    /**
     * 在移动视频时，将被绑定到视频上的字幕全部绑定到新的视频之上。
     */
    fun moveAttachedSubtitles(
        from: MainCommonVideo,
        to: MainCommonVideo
    ) {
        // Each matching subtitle is copied, pointed at the target video and re-initialised from
        // its trim and speed. Copies with no overlap are skipped. The originals are not removed
        // here.
        items.filter { it.attachUUID == from.uuid }
            .forEach {
                val newSubtitle = it.copy()
                newSubtitle.attachUUID = to.uuid
                syncAttachedSubtitle(newSubtitle, to, true) ?: return@forEach
                newSubtitle.attachElement?.apply {
                    // The element is hidden first, and renderGraphic runs only when the original
                    // has a source bitmap.
                    isHidden = true
                    it.source?.let { source ->
                        renderGraphic(newSubtitle, this, source)
                    }
                }
            }
    }

    /**
     * 根据当前的播放时间把当前的字幕分割为 2 个字幕，
     * 如果分割后前一段或者后一段的时长小于 300 则不进行分割操作。
     */
    override fun splitAtCurrentTime(item: SubtitleAuto): Boolean {
        // 根据当前的播放时间把当前的字幕分割为 2 个
        val offset = editViewModel.currentTime
        // The -1 keeps the offset frame out of the first half. Example: start 1000, offset 2000
        // and end 4000 give 999 before and 2000 after, which both pass the 300 minimum.
        val durationBefore = offset - item.start - 1
        val durationAfter = item.end - offset
        val minDuration = 300
        if (durationBefore < minDuration || durationAfter < minDuration) {
            return false
        }
        // This converts the cut from display time to absolute time. Example: attachStart 2000,
        // selfStart 0, durationBefore 999 and speed 2 give 3998.
        val absOffset = item.attachStart + ((item.selfStart + durationBefore) * item.speed).roundToLong()
        // subtitle1 为分割后的后一段字幕
        val subtitle1 = item.copy()
        subtitle1.start = offset
        subtitle1.duration = durationAfter
        subtitle1.selfStart = 0
        subtitle1.attachAbsStart = absOffset
        // The second half takes the tail of both absolute ranges from absOffset, starts at
        // selfStart 0 and drops its entry animation.
        subtitle1.attachAbsDuration = item.attachAbsEnd - subtitle1.attachAbsStart
        subtitle1.attachStart = absOffset
        subtitle1.attachDuration = item.attachEnd - subtitle1.attachStart
        subtitle1.selfDuration = (subtitle1.attachDuration / subtitle1.speed).roundToLong()
        subtitle1.animationIn = null
        subtitle1.source = item.source
        // 当前项保留为分割后的前一段字幕
        item.attachAbsDuration = absOffset - item.attachAbsStart
        item.attachDuration = absOffset - item.attachStart
        item.selfDuration = (item.attachDuration / item.speed).roundToLong()
        item.animationOut = null
        update(item, duration = durationBefore)
        insert(subtitle1)
        editViewModel.currentElement = null
        return true
    }

    fun handleVideoAction(action: TrackAction<MainVideo>) {
        // Actions on videos other than MainCommonVideo are ignored.
        val video = action.item as? MainCommonVideo ?: return
        // 同步绑定在该视频上的字幕
        if (action is TrackAction.Update && listOf(
                "time",
                "speed"
            ).contains(action.updateKey)
        ) {
            items.filter { it.attachUUID == video.uuid }.forEach {
                when (syncAttachedSubtitle(it, video)) {
                    null -> {
                        // 字幕超出视频的时间范围，直接删掉
                        remove(it)
                    }
                    true -> {
                        // 触发字幕更新
                        update(it)
                    }
                    else -> { // 没发生变化，无需处理
                    }
                }
            }
        } else if (action is TrackAction.Remove) {
            // Removing a video removes every subtitle attached to it.
            items.filter { it.attachUUID == video.uuid }.forEach {
                remove(it)
            }
        }
    }

    /**
     * 是否存在自动字幕，包括字幕轨道中的自动字幕。
     */
    fun reflowRows(): Boolean {
        // Returns true when this track has any items, or when the regular subtitle track holds an
        // auto subtitle.
        if (items.isNotEmpty()) {
            return true
        }
        return editViewModel.subtitleTrack.hasAutoSubtitle()
    }

    fun removeAllSubtitles() {
        // 移除已经生成的自动字幕
        editViewModel.subtitleTrack.removeAutoSubtitles()
        // The loop runs over a copy of items taken before any removal.
        items.toList().forEach {
            removeItem(it, false)
        }
    }

    suspend fun applyRecognitionStates(states: List<SpeechRecognitionState>) {
        val videos = editViewModel.mainTrack.items
        states.forEach { state ->
            state.paragraphs?.forEach {
                // 将自动字幕绑定到视频上
                val subtitle = it.subtitle ?: return@forEach
                // Each paragraph searches the main track's common videos for the one its subtitle
                // is attached to. Paragraphs without a subtitle or a matching video are skipped.
                val video = videos.filterIsInstance<MainCommonVideo>()
                    .firstOrNull { video -> video.uuid == subtitle.attachUUID }
                    ?: return@forEach
                // The display times are initialised before rendering. Subtitles with no overlap
                // are skipped.
                syncAttachedSubtitle(subtitle, video, init = true) ?: return@forEach
                subtitle.attachElement?.apply {
                    try {
                        this.isHidden = true
                        // await suspends until the export finishes. Any exception is printed and
                        // skips only this paragraph, so the rest still apply.
                        val bitmap = GraphicTrackViewModel.exportBitmap(this).await()
                        renderGraphic(subtitle, this, bitmap)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

}
