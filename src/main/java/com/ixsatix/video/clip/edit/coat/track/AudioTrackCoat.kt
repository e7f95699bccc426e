/*
 * Manages the audio track: recordings, dubs, music and sound effects are built, copied, split,
 * replaced and retimed, then put on the track through addElement and removeElement. New elements
 * get a row from findRow for their time span. Replacements and split halves keep the row of the
 * element they came from. Copies always get a fresh random UUID as id.
 */
package com.ixsatix.video.clip.edit.coat.track

import com.ixsatix.video.clip.edit.coat.ElementsCoat
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.element.audio.AudioBaseCoat
import com.ixsatix.video.clip.edit.coat.element.audio.AudioCoat
import com.ixsatix.video.clip.edit.coat.element.audio.DubAudioCoat
import com.ixsatix.video.clip.edit.coat.element.audio.MusicCoat
import com.ixsatix.video.clip.edit.coat.element.audio.MusicElementCoat
import com.ixsatix.video.clip.edit.coat.element.audio.RecordAudioCoat
import java.util.UUID

class AudioTrackCoat(elementsCoat: ElementsCoat) : ClipTrack(elementsCoat, Track.Audio) {
    enum class Type {
        Record, Dub, Music, Sound,
    }

    /*
    Creates a music or sound element; for music a predefined duration, if given, replaces the default one.
     */
    private fun createMusicCoat(
        start: Long,
        source: String,
        duration: Long,
        title: String,
        assetType: Type,
        predefinedDuration: Long?
    ): MusicCoat {
        // Only Music honours predefinedDuration; every other type, Sound included, becomes a SOUND
        // element with the given duration.
        val musicCoat = when (assetType) {
            Type.Music -> MusicElementCoat(source, duration, MusicCoat.Type.MUSIC).apply {
                predefinedDuration?.let { this.duration = it }
            }

            else -> MusicElementCoat(source, duration, MusicCoat.Type.SOUND)
        }.apply {
            this.title = title
            updateStart(start)
        }
        return musicCoat
    }

    /*
    function is responsible for splitting an AudioCoat object into two separate objects based on a specified cutting time.
     */
    fun splitAudio(element: AudioCoat, cuttingTime: Long, title: String?): AudioCoat? {
        var result: AudioCoat? = null
        // Example: an element from 1000 to 3000 cut at 2000 gives a first part of 999 and a second
        // of 1000, so the first part ends one unit before the cut.
        val firstDuration = cuttingTime - element.start - 1
        val secondDuration = (element.end - cuttingTime)
        // both parts must be at least 30 long
        if (firstDuration < 30 || secondDuration < 30) return null
        element.duration = firstDuration
        // The copy's selfStart moves forward by the first part's length, so the second half
        // continues the same audio where the first stops. A given title goes to the copy's element
        // only.
        val newElement = element.copyWithId(UUID.randomUUID().toString()).apply {
            start = cuttingTime
            selfStart += firstDuration
            duration = secondDuration
            row = element.row
            if (title != null) {
                this.element.title = title
            }
        }

        addElement(newElement)
        // The copy is added either way but is returned only when it is an AudioCoat.
        if (newElement is AudioCoat) {
            result = newElement
        }
        return result
    }

    //This allows for the replacement of an existing music element with a new one, updating its properties
    fun replaceWithMusic(
        oldElement: MusicCoat,
        start: Long,
        source: String,
        duration: Long,
        title: String,
        type: Type,
        predefinedDuration: Long?,
    ): MusicCoat {
        val newElement = createMusicCoat(start, source, duration, title, type, predefinedDuration)

        // The replacement takes the old element's row rather than a newly found one.
        newElement.apply {
            row = oldElement.row
        }

        removeElement(oldElement)
        addElement(newElement)


        return newElement
    }

    //Replaces one `MusicCoat` element with another
    fun replaceElement(oldElement: MusicCoat, newElement: MusicCoat): MusicCoat {
        removeElement(oldElement)
        addElement(newElement)
        return newElement
    }


    fun updateTiming(item: MusicCoat, start: Long, duration: Long, relayout: Boolean) {
        var opElement = item

        // Only the source offset and length change here; the timeline start stays, and
        // detachElement runs only when relayout is true.
        opElement.selfStart = start
        opElement.duration = duration
        if (relayout) {
            detachElement(opElement)
        }
    }

    fun copyAudio(element: AudioCoat): AudioCoat {
        val newElement = element.copyWithId(UUID.randomUUID().toString()).apply {
            // The copy keeps the original's start and duration but takes a row from findRow for
            // that span instead of the original's row.
            row = findRow(element.start, element.duration)
        }
        addElement(newElement)
        return newElement as AudioCoat
    }

    fun addAudio(title: String, source: String, duration: Long, type: Type): AudioCoat {
        // Only Record yields a RecordAudioCoat; Dub, Music and Sound all yield a DubAudioCoat. The
        // row is looked up from the element's own start, which is not set here.
        val audio: AudioBaseCoat = when (type) {
            Type.Record -> RecordAudioCoat(source, duration)
            else -> DubAudioCoat(source, duration)
        }.apply {
            this.title = title
            row = findRow(start, this.duration)
        }
        addElement(audio)
        return audio
    }

    fun addMusic(
        start: Long,
        source: String,
        duration: Long,
        title: String,
        type: Type,
    ): MusicCoat {
        // No predefined duration is passed, so music keeps the given duration.
        val musicCoat = createMusicCoat(start, source, duration, title, type, null).apply {
            this.row = findRow(this.start, this.duration)
        }
        addElement(musicCoat)
        return musicCoat
    }
}
