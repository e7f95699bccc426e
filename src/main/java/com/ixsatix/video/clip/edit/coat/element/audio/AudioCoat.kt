/*
 * An audio element on the clip's audio track (music, sound effect, recording or dub): the painter
 * AudioElement it wraps and the local file it plays.
 */
package com.ixsatix.video.clip.edit.coat.element.audio

import com.ixsatix.painter.editor.model.clip.AudioElement
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.capability.AudioCapability

interface AudioCoat : ElementCoat, AudioCapability {

    override val element: AudioElement

    /**
     * 本地音频文件路径
     */
    val path: String
}
