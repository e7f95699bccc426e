/*
 * Sets out the fields every audio material exposes: source, volume, optional inflexion and a mute
 * flag.
 */
package com.ixsatix.video.clip.edit.model.media.element.audio

import com.ixsatix.video.clip.edit.model.media.Inflexion
import com.ixsatix.video.clip.edit.model.media.element.Material

interface Audio : Material {
    var source: String
    var volume: Float
    var inflexion: Inflexion?
    var isMute: Boolean
}
