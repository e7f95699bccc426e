/*
 * Holds the picture-in-picture track and edits its elements by adding files, copying, splitting
 * and changing time ranges. Construction runs rebuildTransitions, so every element starts without
 * in or out transitions. New elements take a row from findRow, while split halves share the
 * original's row. Elements that implement ElementCapability, DirectionAdjustable or
 * LayerCapability are told about range and split changes.
 */
package com.ixsatix.video.clip.edit.coat.track

import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.painter.core.model.clip.Transition
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.edit.coat.ElementsCoat
import com.ixsatix.video.clip.edit.coat.calculateTimeRangeMovement
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.element.capability.DirectionAdjustable
import com.ixsatix.video.clip.edit.coat.element.capability.ElementCapability
import com.ixsatix.video.clip.edit.coat.element.capability.LayerCapability
import com.ixsatix.video.clip.edit.coat.element.video.GenericCoat
import com.ixsatix.video.clip.edit.coat.element.image.ImageElementCoat
import com.ixsatix.video.clip.edit.coat.element.animated.FileCoat
import com.ixsatix.video.clip.edit.model.TimeRangeDirection
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PipTrackCoat(elementsCoat: ElementsCoat) : ClipTrack(elementsCoat, Track.Pip) {
    init {
        rebuildTransitions()
    }


    // Clears all transitions; elements whose in-transition had extra duration are placed on a free row again
    private fun rebuildTransitions() {
        // Elements are walked in start order. Those whose in-transition had a non-zero
        // extraDuration are collected, and all transitions are cleared. Each collected element is
        // then removed, given a row from findRow and added back.
        val elements = arrayListOf<ElementCoat>()
        val elems = this.elements.sortedBy { it.start }
        for (e in elems) {
            val transitionIn: Transition? = e.element.transitionIn
            if (transitionIn != null && transitionIn.extraDuration != 0L) {
                elements.add(e)
            }
            e.run {
                element.transitionIn = null
                element.transitionOut = null
            }
        }
        for (e in elements) {
            removeElement(e)
            e.row = findRow(e.start, e.duration)
            addElement(e)
        }
    }

    fun updateRange(
        item: ElementCoat,
        selfStart: Long,
        duration: Long,
        relayout: Boolean,
        movement: Pair<TimeRangeDirection, Long>?,
    ) {
        // The movement is computed before selfStart and duration are overwritten, so
        // calculateTimeRangeMovement sees the item's old range. A movement passed in by the caller
        // skips that step.
        val rangeResult = movement ?: calculateTimeRangeMovement(item, selfStart, duration, item.start)

        item.selfStart = selfStart
        item.duration = duration
        if (relayout) {
            detachElement(item)
        }
        (item as? ElementCapability)?.apply {
            onTimeRangeDiffChanged(rangeResult)
        }

        (item as? DirectionAdjustable)?.apply {
            adjustByMove(rangeResult)
        }
    }

    fun copyElement(element: ElementCoat): ElementCoat {
        val newElement = element.copyWithId(UUID.randomUUID().toString()).apply {
            row = findRow(element.start, element.duration)
        }
        addElement(newElement)
        return newElement
    }

    suspend fun addPipElement(path: String, start: Long, businessMode: BusinessMode): ElementCoat {
        // The file type is probed on the IO dispatcher: video and audio both become FileCoat,
        // images become ImageElementCoat, and anything else becomes GenericCoat.
        val element = withContext(Dispatchers.IO) {
            when {
                ImageSizeUtils.isVideo(path) -> FileCoat(path, getCanvasSize(), getCanvasRect())
                ImageSizeUtils.isAudio(path) -> FileCoat(path, getCanvasSize(), getCanvasRect())
                ImageSizeUtils.isImage(path) -> ImageElementCoat(path, getCanvasSize(), getCanvasRect())
                else -> GenericCoat(path, getCanvasSize(), getCanvasRect())
            }
        }.apply {
            this.start = start
            // Alignment in SIMPLE mode runs before the row lookup, so findRow uses the aligned
            // start.
            if (businessMode == BusinessMode.SIMPLE) {
                alignElement(this)
            }
            row = findRow(this.start, duration)
        }
        addElement(element)
        return element
    }

    fun splitElement(element: ElementCoat, cuttingTime: Long): ElementCoat? {
        // Example: start 0, end 2000 and a cut at 1200 give parts of 1199 and 800. A cut that
        // leaves either part shorter than 30 returns null and changes nothing.
        val firstDuration = cuttingTime - element.start - 1
        val secondDuration = (element.end - cuttingTime)
        // both parts must be at least 30 long
        if (firstDuration < 30 || secondDuration < 30) {
            return null
        }
        // The start and duration are saved before the element shrinks, so the split hooks below
        // get the full pre-split range.
        val startValue = element.start
        val durationValue = element.duration
        // The copy advances its source offset by the first part's length and keeps the same row.
        val newElement = element.copyWithId(UUID.randomUUID().toString()).apply {
            start = cuttingTime
            selfStart += firstDuration
            duration = secondDuration
            row = element.row
        }
        element.duration = firstDuration
        (newElement as? LayerCapability)?.updateLayer(null)
        (element as? ElementCapability)?.updateAnimationsWhenDividing(newElement, cuttingTime, startValue, durationValue)
        (element as? DirectionAdjustable)?.adjustForSplit(newElement, cuttingTime, startValue, durationValue)
        addElement(newElement)
        return newElement
    }
}
