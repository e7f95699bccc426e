/*
 * Gives every audio element its starting values on top of BaseElement: an empty source, volume
 * 1.0, no inflexion and not muted.
 */
package com.ixsatix.video.clip.edit.model.media.element.audio

import com.ixsatix.video.clip.edit.model.media.Inflexion
import com.ixsatix.video.clip.edit.model.media.element.BaseElement

abstract class BaseAudio : BaseElement(), Audio {
    override var source: String = ""
    override var volume: Float = 1.0f
    override var inflexion: Inflexion? = null
    override var isMute: Boolean = false
}
