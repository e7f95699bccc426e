/*
 * A track whose elements others refer to (subtitles following an audio clip, layers over a main
 * clip): the uuids of the elements that refer to the given one.
 */
package com.ixsatix.video.clip.edit.coat.element.capability

import com.ixsatix.video.clip.edit.coat.element.ElementCoat

interface TrackCapability {

    fun getReferencedUuids(referencedElement: ElementCoat, isVideoOrAudio: Boolean): List<String>
}
