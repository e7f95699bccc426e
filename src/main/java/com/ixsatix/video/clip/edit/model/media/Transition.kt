/*
 * Describes a transition by integer type and its own duration. The type is resolved to
 * XTransitionType, and that resolved type decides the effective duration.
 */
package com.ixsatix.video.clip.edit.model.media

import com.ixsatix.xplayer.instruction.XTransitionInstruction
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Transition(
    val type: Int,
    val selfDuration: Long
) {
    companion object {
        const val MaxDuration = 1000L
    }

    /**
     * Solid black and white transitions report 0 whatever selfDuration holds. For example, an
     * unknown type resolves to COLOR_BLACK, so its duration is 0 as well.
     */
    val duration: Long get() = when (xType) {
        XTransitionInstruction.XTransitionType.COLOR_BLACK -> 0
        XTransitionInstruction.XTransitionType.COLOR_WHITE -> 0
        else -> selfDuration
    }
    val xType: XTransitionInstruction.XTransitionType get() {
        XTransitionInstruction.XTransitionType.values().forEach {
            if (it.value == type) {
                return it
            }
        }
        // Unmatched codes fall back to COLOR_BLACK rather than failing.
        return XTransitionInstruction.XTransitionType.COLOR_BLACK
    }
}
