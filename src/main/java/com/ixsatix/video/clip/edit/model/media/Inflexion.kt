/*
 * Holds an integer voice-effect code from JSON and resolves it to the player's
 * XAudioInstruction.XVoxType.
 */
package com.ixsatix.video.clip.edit.model.media

import com.ixsatix.xplayer.instruction.XAudioInstruction
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Inflexion(
    val type: Int
) {
    val xVoxType: XAudioInstruction.XVoxType
        get() {
            // Scans every XVoxType in order and returns the first whose value equals type. An
            // unknown code such as 99 falls through to DEFAULT.
            XAudioInstruction.XVoxType.values().forEach {
                if (it.value == type) {
                    return it
                }
            }
            return XAudioInstruction.XVoxType.DEFAULT
        }
}
