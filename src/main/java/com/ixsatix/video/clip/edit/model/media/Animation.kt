/*
 * Holds an animation as a raw integer type and maps it to the player's animation enum each time it
 * is read.
 */
package com.ixsatix.video.clip.edit.model.media

import com.ixsatix.xplayer.instruction.XElementAnimationInstruction
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Animation(val type: Int) {
    companion object{
        const val MaxDuration: Long = 500
    }

    val xType: XElementAnimationInstruction.XElementAnimationType
        get() {
            // Scans every enum value on each access; a type matching no value yields NONE instead
            // of failing.
            XElementAnimationInstruction.XElementAnimationType.values().forEach {
                if (it.value == type) {
                    return it
                }
            }
            return XElementAnimationInstruction.XElementAnimationType.NONE
        }
}
