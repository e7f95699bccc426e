/*
 * Adds audio settings and playback speed to a video element. The abs values map timeline positions
 * to source positions by multiplying by speed.
 */
package com.ixsatix.video.clip.edit.model.media.element.video

import com.ixsatix.video.clip.edit.model.media.Inflexion
import com.ixsatix.video.clip.edit.model.media.element.audio.Audio
import kotlin.math.roundToLong

abstract class CommonVideo : BaseVideo(), Video, Audio {
    override var inflexion: Inflexion? = null
    override var volume: Float = 1f
    override var isMute: Boolean = false
    var speed: Float = 1f
    var fps: Float = 0f
    var isReversed: Boolean = false

    /**
     * Example: selfStart 1000 at speed 2 gives 2000. Duration is rounded separately, so absSelfEnd
     * is the sum of two rounded values.
     */
    val absSelfStart: Long
        get() = (selfStart * speed).roundToLong()

    val absDuration: Long
        get() = (duration * speed).roundToLong()

    val absSelfEnd: Long
        get() = absSelfStart + absDuration
}
