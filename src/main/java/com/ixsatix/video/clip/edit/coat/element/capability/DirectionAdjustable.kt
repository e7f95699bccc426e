/*
 * The counterpart of ElementCapability for an element whose content runs in a direction over its
 * time range: every trim, split and speed change that reaches the animations reaches it too, and
 * directionOffset is its own display point on the timeline.
 */
package com.ixsatix.video.clip.edit.coat.element.capability

import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.model.TimeRangeDirection

interface DirectionAdjustable {

    val isDirectionAdjustable: Boolean

    val directionOffset: Long

    fun adjustByMove(move: Pair<TimeRangeDirection, Long>)

    fun adjustForSplit(latterCoat: ElementCoat, dividingTime: Long, elementDelay: Long, elementDuration: Long)

    fun adjustForSpeed(formerDuration: Long)

    fun copyDirectionFrom(other: DirectionAdjustable)
}
