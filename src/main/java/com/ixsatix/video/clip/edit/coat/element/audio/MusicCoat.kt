/*
 * Extends an audio element with a list of beats, a music-or-sound type, a duration in milliseconds
 * and an optional rhythm point.
 */
package com.ixsatix.video.clip.edit.coat.element.audio

import com.ixsatix.painter.editor.model.clip.RhythmicalPoint

interface MusicCoat : AudioCoat {

    val beats: List<Long>
    val type: Type
    val durationMs: Long

    /**
     * 设置节奏点
     */
    var rhythmicalPoint: RhythmicalPoint?

    enum class Type {
        MUSIC, SOUND
    }
}
