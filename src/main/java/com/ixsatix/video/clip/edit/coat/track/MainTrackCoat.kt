/*
 * Keeps the main video track as a start-ordered run of clips laid end to end, and every change
 * ends by calling fixTransitions and then layoutTrack. fixTransitions rebuilds each clip's
 * incoming and outgoing transition from its neighbours, and layoutTrack then reassigns row and
 * start from zero. The elements getter re-sorts the parent's list by start on every read, so track
 * order comes from start values and not from insertion position, and an index read before starts
 * change can be stale afterwards. Edits such as insert, split, freeze frame, speed, time range and
 * reverse first change an element's fields. They then call the ElementCapability and
 * DirectionAdjustable hooks, and finally lay out the track again, while relation queries are
 * handed to a ReferenceHelper.
 */
package com.ixsatix.video.clip.edit.coat.track

import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.painter.core.model.clip.Transition
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.edit.coat.ElementsCoat
import com.ixsatix.video.clip.edit.coat.calculateTimeRangeMovement
import com.ixsatix.video.clip.edit.coat.range.ActionState
import com.ixsatix.video.clip.edit.coat.relation.RelationAction
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.GapElement
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.element.capability.AudioCapability
import com.ixsatix.video.clip.edit.coat.element.capability.DirectionAdjustable
import com.ixsatix.video.clip.edit.coat.element.capability.ElementCapability
import com.ixsatix.video.clip.edit.coat.element.capability.LayerCapability
import com.ixsatix.video.clip.edit.coat.element.capability.ReferenceHelper
import com.ixsatix.video.clip.edit.coat.element.capability.TrackCapability
import com.ixsatix.video.clip.edit.coat.element.capability.TransitionCapability
import com.ixsatix.video.clip.edit.coat.element.image.ImageCoat2
import com.ixsatix.video.clip.edit.coat.element.image.ImageFrame
import com.ixsatix.video.clip.edit.coat.element.animated.ClipElement
import com.ixsatix.video.clip.edit.coat.element.media.AudioElement2
import com.ixsatix.video.clip.edit.coat.element.video.LocalVideoCoat
import com.ixsatix.video.clip.edit.model.TimeRangeDirection
import com.valdelix.util.GDMediaUtil
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.min
import kotlin.math.roundToLong
import com.ixsatix.video.clip.edit.coat.isMute2

class MainTrackCoat(
    elementsCoat: ElementsCoat,
) : ClipTrack(elementsCoat, com.ixsatix.video.clip.edit.coat.element.Track.Main), TrackCapability {

    private val referenceHelper = ReferenceHelper(elementsCoat)

    private var suspendLayout = false

    /**
     * Before the first layout, fills any hole in the loaded starts with a GapElement, then fixes
     * transitions and lays out once over the full list.
     */
    init {
        // Takes a snapshot sorted by start, so the GapElements added during the loop do not shift
        // the indexes used for preIndex.
        val elements = elements
        if (elements.isNotEmpty()) {
            suspendLayout = true
            elements.forEachIndexed { i, elementCoat ->
                elementCoat.start.let { elementStart ->
                    val preIndex = i - 1
                    // For the first clip the gap is start - 1, so a clip at 1000 gets a 999 gap.
                    // Otherwise, with the previous end at 999, preEnd is 1000 and a start of 2000
                    // gives 2000 - 1 - 1000 = 999.
                    val gap = if(preIndex < 0) {
                        if(elementStart >0L) elementStart -1L else 0L
                    }  else {
                        val preEnd = elements[preIndex].end + 1L
                        elementStart - 1 - preEnd
                    }

                    if (gap > 0) {
                        val index = this.elements.indexOf(elementCoat)
                        GapElement().also {
                            it.duration = gap
                            // Places the gap so it ends just before the clip, for example 2000 - 1
                            // - 999 = 1000, and for a first clip at 1000 this gives 0.
                            it.start = elementStart - 1 - it.duration
                            it.setSourceDuration(3000000L)
                        }.run {
                            // Re-reads the index from the sorted getter, which now also holds
                            // earlier gaps. No layout runs here because the single pass after the
                            // loop handles it.
                            insertWithoutLayout(this, index)
                        }
                    }
                }
            }
            suspendLayout = false
            // Lays out a copy because the getter returns a fresh sorted list each time, and
            // fixTransitions and layoutTrack only change the elements it holds.
            this.elements.toMutableList().apply {
                fixTransitions(this)
                layoutTrack(this)
            }
        }
    }

    /**
     * Adds the element at the index in a copy and lays that copy out, so the new element gets its
     * row, start and transitions from that position before addElement registers it with the track.
     */
    private fun insertElement(element: ElementCoat, index: Int) {
        elements.toMutableList().apply {
            add(index, element)
            fixTransitions(this)
            layoutTrack(this)
            addElement(element)
        }
    }

    /**
     * Registers the element without fixing transitions or layout, so its own start decides where
     * the sorted getter places it.
     */
    private fun insertWithoutLayout(element: ElementCoat, index: Int) {
        elements.toMutableList().apply {
            add(index, element)
            addElement(element)
        }
    }

    /**
     * Moves the element and then packs the track again, so the requested start only decides the
     * element's order among its neighbours. layoutTrack then recomputes the actual start.
     */
    fun moveElement(element: ElementCoat, start: Long) {
        element.moveTo(start)
        elements.run {
            fixTransitions(this)
            layoutTrack(this)
        }
    }

    fun setAllMuted(mute: Boolean) {
        for (element in elements) {
            if (element is AudioCapability) {
                element.mute = mute
            }
        }
    }

    /**
     * Sets selfStart before moving, so the relayout that moveElement runs already sees the new
     * source offset.
     */
    fun setSelfStartAndMove(element: ElementCoat, selfStart: Long, start: Long) {
        element.selfStart = selfStart
        moveElement(element, start)
    }

    /**
     * Overwrites start, selfStart and duration and passes the change to the capability hooks.
     * Unlike updateTimeRange it neither fixes transitions nor lays out, and layoutElements does
     * that step.
     */
    fun applyTimeRange(
        element: ElementCoat,
        selfStart: Long,
        start: Long,
        duration: Long,
        dirMove: Pair<TimeRangeDirection, Long>? = null,
    ) {
        // Works out the move before any field is written, so the current start is the one passed
        // in when no dirMove is given.
        val relativeMove = dirMove ?: element.calculateTimeRangeMovement(selfStart, duration, element.start)
        element.selfStart = selfStart
        element.start = start
        element.duration = duration
        if (element is ElementCapability) {
            element.onTimeRangeDiffChanged(relativeMove)
        }
        if (element is DirectionAdjustable) {
            element.adjustByMove(relativeMove)
        }
    }

    /**
     * Runs the standard two-step rebuild on a caller-supplied list, for example after several
     * applyTimeRange calls.
     */
    fun layoutElements(elements: List<ElementCoat>) {
        fixTransitions(elements)
        layoutTrack(elements)
    }

    fun setSpeed(element: AudioElement2, speed: Float) {
        // Keeps the duration from before the speed change, because both hooks are given the old
        // value to compare against the new one.
        val duration = element.duration
        element.changeSpeed(speed)
        if (element is ElementCapability) {
            element.onSpeedChanged(duration)
        }
        if (element is DirectionAdjustable) {
            element.adjustForSpeed(duration)
        }
        elements.run {
            fixTransitions(this)
            layoutTrack(this)
        }
    }

    /**
     * Packs elements back to back in list order, with each start being the previous start plus
     * duration plus 1. A clip with an incoming transition is pulled earlier by that transition's
     * extraDuration, so two clips of duration 999 give starts 0 and 1000, or 500 with an
     * extraDuration of 500.
     */
    fun layoutTrack(elements: List<ElementCoat>) {
        var start = 0L
        elements.forEachIndexed { index, element ->
            val transitionExtraDuration = when (element) {
                is TransitionCapability -> element.transitionIn?.extraDuration ?: 0L
                else -> 0L
            }
            start -= transitionExtraDuration

            element.apply {
                // The row always equals the position in the list, so it follows the start order
                // when the list comes from the getter.
                row = index
                this.start = start
                start += duration + 1
            }
        }
    }

    /**
     * Sets or clears the transition between the clip at index and the next one, and does nothing
     * unless both are TransitionCapability. A missing neighbour makes getOrNull return null, which
     * is how the last index is skipped.
     */
    fun applyTransition(index: Int, option: Transition.Option?, layout: Boolean = true) {
        val elements = this.elements
        val first = elements.getOrNull(index)
        val second = elements.getOrNull(index + 1)

        if (first is TransitionCapability && second is TransitionCapability) {
            if (option == null) { // remove transition
                // 删除该转场
                first.updateTransitionOut(null)
                // 删除后一个的前转场
                second.updateTransitionIn(null)
            } else {
                // The length is half the shorter clip, capped at 1000 and halved again for
                // COLORWHITE and COLORBLACK. Durations 1500 and 3000 give 750, or 375 for those
                // two options.
                val min = min(first.duration, second.duration)
                var duration = min(min / 2, 1000L)
                if (Transition.Option.COLORWHITE == option || Transition.Option.COLORBLACK == option) {
                    duration /= 2
                }
                Transition().let {
                    it.option = option
                    it.duration = duration
                    // The delay puts the outgoing transition at the tail of the first clip, so
                    // 1500 - 750 = 750.
                    it.delay = first.duration - it.duration
                    first.updateTransitionOut(it)
                }
                Transition().let {
                    it.option = option
                    it.duration = duration
                    // The incoming copy starts at the head of the second clip.
                    it.delay = 0L
                    second.updateTransitionIn(it)
                }
            }
            if (layout) {
                layoutTrack(elements)
            }
        }
    }

    /**
     * Sets every adjacent pair without laying out each time, then runs a single fixTransitions
     * pass, which also removes pairs where a clip is shorter than 1000.
     */
    fun applyTransitionToAll(option: Transition.Option?) {
        val elements = elements
        repeat(elements.size - 1) { i ->
            applyTransition(i, option, false)
        }
        fixTransitions(elements)
        layoutTrack(elements)
    }

    /**
     * Makes each clip's transitionIn a copy of its predecessor's transitionOut, and removes
     * transitions at the track ends and next to clips without TransitionCapability. It also
     * re-derives the length and delay of each outgoing transition from the current durations.
     */
    fun fixTransitions(elements: List<ElementCoat>) {
        elements.forEachIndexed { i, element ->
            if (element is TransitionCapability) {
                val before = elements.getOrNull(i - 1)
                if (before is TransitionCapability) {
                    // Clones the transition so the two clips never share one Transition object,
                    // and resets the delay to 0 because the incoming side plays from the clip's
                    // start.
                    element.updateTransitionIn(before.transitionOut?.clone())
                    element.transitionIn?.delay = 0L
                } else {
                    element.updateTransitionIn(null)
                }

                val after = elements.getOrNull(i + 1)
                if (after is TransitionCapability) {
                    // With durations 800 and 5000 the shorter one is under 1000, so the outgoing
                    // transition is removed whatever the option.
                    if (min(element.duration, after.duration) < 1000) {
                        // 无论在哪里,都不满足转场的条件(时间太短),删除转场信息(如果有)
                        element.updateTransitionOut(null)
                    } else {
                        element.transitionOut?.run {
                            var duration: Long = min(element.duration, after.duration) / 2
                            duration = min(duration, 1000L)
                            // Here option is the existing transition's own option, read through
                            // run, and the length follows the same halve-and-cap rule as
                            // applyTransition.
                            if (Transition.Option.COLORWHITE == option || Transition.Option.COLORBLACK == option) {
                                duration /= 2
                            }
                            this.duration = duration
                            delay = element.duration - this.duration
                        }
                    }
                } else {
                    element.updateTransitionOut(null)
                }
            }
        }
    }

    /**
     * Runs after the parent adds an element, so the sorted list it rebuilds from already contains
     * the new one.
     */
    override fun onElementAdded(element: ElementCoat) {
        super.onElementAdded(element)
        if (!suspendLayout) elements.run {
            fixTransitions(this)
            layoutTrack(this)
        }
    }

    /**
     * A new list is built on every read, which costs a sort each time and means changes to the
     * returned list do not reach the track.
     */
    override val elements: List<ElementCoat>
        get() = super.elements.sortedWith(StartComparator())

    /**
     * Orders only by start, and because sortedWith is stable, elements with equal starts keep the
     * order of the parent's list.
     */
    internal class StartComparator : Comparator<ElementCoat> {
        override fun compare(o1: ElementCoat, o2: ElementCoat): Int {
            return compareValues(o1.start, o2.start)
        }
    }

    /**
     * Inserts the copy directly after the original. Clearing the copy's outgoing transition means
     * that fixTransitions keeps the original's transition, which now sits between the original and
     * the copy.
     */
    fun duplicateElement(element: ElementCoat): ElementCoat {
        val index = elements.indexOf(element)
        val duplicated = element.duplicate(UUID.randomUUID().toString())

        if (duplicated is TransitionCapability) {
            duplicated.updateTransitionOut(null)
        }
        insertElement(duplicated, index + 1)
        return duplicated
    }

    private suspend fun createAndInsert(path: String, index: Int): ElementCoat {
        val elementCoat = createWithoutAdding(path, index)
        insertElement(elementCoat, index)
        return elementCoat
    }

    /**
     * Gives consecutive indexes from findInsertIndex, so the new clips keep the order of pathList,
     * and each one is created and inserted before the next begins.
     */
    suspend fun createElements(pathList: List<String>, time: Long): List<ElementCoat> {
        val index = findInsertIndex(time)
        return pathList.mapIndexed { i, path -> createAndInsert(path, i + index) }
    }

    /**
     * got ImageFrame created from [ele], or additional AudioElement2 if [ele] is split
     */
    suspend fun freezeFrame(
        ele: AudioElement2,
        time: Long,
    ): Pair<ImageFrame, AudioElement2?> {

        // Splits the clip's span at time, so a clip at 1000 ending at 5000 with time 2000 gives
        // left 1000 and right 3000.
        val leftLength = time - ele.start
        val rightLength = ele.end - time
        // Turns the track time into a source time, so a selfStart of 2000, a left length of 500
        // and a timeScale of 2.0 give 5000.
        val freezeTime = ((ele.selfStart + leftLength) * ele.timeScale()).roundToLong()

        // Grabs the frame and writes the PNG on the IO dispatcher.
        val filePath = withContext(Dispatchers.IO) {
            GDMediaUtil.retrieveFrameAtTime(ele.path, freezeTime)?.let {
                File(Config.materialsDir, UUID.randomUUID().toString() + ".png").absolutePath.also { path ->
                    FileUtils.saveBitmap(it, path)
                }
            } ?: ""
        }
        val index = elements.indexOf(ele)
        val frame = ImageCoat2(filePath, ele.frameBounds(), shouldRequestImmerse)
        frame.setFreezeFrame(true)
        frame.applyFilter(ele.filter)
        frame.applyFilterId(ele.filterId)
        frame.prepare(null, null)
        frame.inheritFrom(ele)

        frame.updateLayer(null)

        val newVideo: AudioElement2?
        if (leftLength >= 30 && rightLength >= 30) { // split video to two parts, and freeze frame between them
            frame.start = time
            // 复制视频元素
            newVideo = ele.duplicate(UUID.randomUUID().toString())
            val oldStart = ele.start
            val oldDuration = ele.duration
            // The tail copy starts after the frame and skips leftLength into the source, so it
            // keeps playing from the frozen point.
            newVideo.start = frame.end
            newVideo.selfStart = newVideo.selfStart + leftLength
            newVideo.duration = rightLength
            // 分割转场丢弃
            newVideo.updateTransitionIn(null)
            newVideo.updateLayer(null)
            ele.duration = leftLength
            ele.updateTransitionOut(null)
            if (ele is ElementCapability) {
                ele.updateAnimationsWhenDividing(newVideo, time, oldStart, oldDuration)
            }
            if (ele is DirectionAdjustable) {
                ele.adjustForSplit(newVideo, time, oldStart, oldDuration)
            }
            insertElement(frame, index + 1)
            insertElement(newVideo, index + 2)
        } else {
            newVideo = null
            // shorten original video
            if (leftLength < rightLength) {
                frame.start = ele.start
                ele.start = frame.end
                ele.selfStart = ele.selfStart + leftLength
                ele.duration = rightLength
                ele.updateTransitionIn(null)
                if (ele is ElementCapability) {
                    ele.onTimeRangeDiffChanged(Pair(TimeRangeDirection.Left, -leftLength))
                }
                if (ele is DirectionAdjustable) {
                    ele.adjustByMove(Pair(TimeRangeDirection.Left, -leftLength))
                }
                insertElement(frame, index)
            } else {
                ele.duration = leftLength
                frame.start = ele.end
                ele.updateTransitionOut(null)
                if (ele is ElementCapability) {
                    ele.onTimeRangeDiffChanged(Pair(TimeRangeDirection.Right, -rightLength))
                }
                if (ele is DirectionAdjustable) {
                    ele.adjustByMove(Pair(TimeRangeDirection.Right, -rightLength))
                }
                insertElement(frame, index + 1)
            }
        }

        // Recomputes transitions and starts for the whole track, because the starts set above are
        // only provisional.
        elements.run {
            fixTransitions(this)
            layoutTrack(this)
        }
        return Pair(frame, newVideo)
    }

    /**
     * Chooses the element type from the path on the IO dispatcher, and any path that is not a GIF
     * or an image is treated as a local video.
     */
    private suspend fun createWithoutAdding(newElementPath: String, index: Int): ElementCoat {
        return withContext(Dispatchers.IO) {
            when {
                ImageSizeUtils.isGif(newElementPath) -> {
                    ClipElement(newElementPath, track, shouldRequestImmerse)
                }
                ImageSizeUtils.isLocalGif(newElementPath) -> {
                    ClipElement(newElementPath, track, shouldRequestImmerse)
                }
                ImageSizeUtils.isImage(newElementPath) -> {
                    ImageCoat2(newElementPath, track, shouldRequestImmerse)
                }
                else -> {
                    LocalVideoCoat(newElementPath, track, shouldRequestImmerse).apply {
                        // A new video takes on the track-wide mute state as reported by isMute2.
                        mute = this@MainTrackCoat.elements.isMute2()
                    }
                }
            }
        }
    }

    /**
     * Returns null when the element lacks TransitionCapability, when either side would be under
     * 30, or when its duplicate is not TransitionCapability.
     */
    fun splitElement(element: ElementCoat, time: Long): ElementCoat? {
        val leftLength = time - element.start

        val rightLength = element.end - time

        if (element !is TransitionCapability || leftLength < 30 || rightLength < 30) {
            return null
        }

        val newVideo = element.duplicate(UUID.randomUUID().toString())
        if (newVideo !is TransitionCapability) {
            return null
        }
        val oldStart = element.start
        val oldDuration = element.duration
        newVideo.start = time
        newVideo.selfStart = newVideo.selfStart + leftLength
        newVideo.duration = rightLength
        newVideo.updateTransitionIn(null)

        // Inserts the copy while the original still has its full duration. The final relayout
        // below fixes the starts after the original is trimmed.
        insertElement(newVideo, elements.indexOf(element) + 1)

        element.duration = leftLength
        element.updateTransitionOut(null)
        if (newVideo is LayerCapability) {
            newVideo.updateLayer(null)
        }

        if (element is ElementCapability) {
            element.updateAnimationsWhenDividing(newVideo, time, oldStart, oldDuration)
        }
        if (element is DirectionAdjustable) {
            element.adjustForSplit(newVideo, time, oldStart, oldDuration)
        }

        elements.run {
            fixTransitions(this)
            layoutTrack(this)
        }

        return newVideo
    }

    /**
     * Appends a trailing GapElement so the track reaches the given duration, and leaves the track
     * unchanged if it is already long enough.
     */
    fun padToDuration(duration: Long) {
        // Takes the end of the element that starts last, which is not always the largest end.
        val lastEnd = elements.map { it.end }.lastOrNull() ?: 0L
        val gap = lastEnd + 1
        if (gap >= duration) {
            return
        }
        GapElement().also {
            // A lastEnd of 4999 with a duration of 8000 gives a gap starting at 5000 with duration
            // 3000. An empty track gets a single gap that starts at 0.
            it.start = if (lastEnd != 0L) gap else 0L
            it.duration = duration - it.start
            it.setSourceDuration(3000000L)
        }.run {
            insertWithoutLayout(this, elements.size)
        }
    }

    /**
     * The start is inclusive and the end exclusive, and where transitions overlap, the element
     * that starts earlier wins.
     */
    fun findElementAt(time: Long): ElementCoat? {
        for (ele in elements) {
            if (ele.start <= time && ele.end > time) {
                return ele
            }
        }

        return null
    }

    /**
     * With clip midpoints at 500 and 2000, a time of 1500 gives 1, and a time before every
     * midpoint gives 0.
     */
    fun findInsertIndex(time: Long): Int {
        // position right after the last element whose midpoint is not after [time]
        return elements.indexOfLast { (it.start + it.end) / 2 <= time } + 1
    }

    fun createReversed(item: AudioElement2): AudioElement2 {
        return item.duplicate(UUID.randomUUID().toString()).also {
            it.setReversed(!it.isReversed())
            // Mirrors the source window for the flipped direction, so a selfDuration of 10000, a
            // selfStart of 2000 and a duration of 3000 give 5000, which covers the same footage.
            it.selfStart = it.selfDuration - it.selfStart - it.duration
            replaceElement(item, it)
        }
    }

    /**
     * Keeps start as it is and lays out before running the capability hooks, so the hooks see the
     * clip's final position.
     */
    fun updateTimeRange(
        element: ElementCoat,
        selfStart: Long,
        duration: Long,
        dirMove: Pair<TimeRangeDirection, Long>?,
    ) {
        val relativeMove = dirMove ?: element.calculateTimeRangeMovement(selfStart, duration, element.start)
        element.selfStart = selfStart
        element.duration = duration
        elements.run {
            fixTransitions(this)
            layoutTrack(this)
        }
        if (element is ElementCapability) {
            element.onTimeRangeDiffChanged(relativeMove)
        }
        if (element is DirectionAdjustable) {
            element.adjustByMove(relativeMove)
        }
    }

    /**
     * The relation and reference queries below are all answered by referenceHelper.
     */
    override fun getReferencedUuids(referencedElement: ElementCoat, isVideoOrAudio: Boolean): List<String> {
        return referenceHelper.referencedUuids(referencedElement, isVideoOrAudio)
    }

    fun resolveAction(uuid: String, current: ActionState, des: ActionState): RelationAction? {
        return referenceHelper.resolve(uuid, current, des)
    }

    fun getActionTriggers(): Map<String, List<String>>  {
        return referenceHelper.actionTriggers()
    }

    fun getActionsFor(triggerAction: RelationAction): List<RelationAction> = referenceHelper.actionsFor(triggerAction)

    companion object
}
