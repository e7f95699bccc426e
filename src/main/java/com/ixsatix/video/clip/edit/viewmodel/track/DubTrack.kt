/*
 * Manages the audio dub items on one track. It can paste a copy of a dub, add a dub built from a
 * media file, split a dub at the playhead and keep the mute flag in step with the volume. Each new
 * item gets a row from findFreeRow for its time span before insert. Pasting or adding makes the
 * new item the editor's current element, while a split clears the selection.
 */
package com.ixsatix.video.clip.edit.viewmodel.track

import com.ixsatix.video.clip.edit.model.media.element.audio.Dub
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.valdelix.util.GDMediaUtil

class DubTrack(parent: EditViewModel, items: List<Dub>) :
    MaterialTrackViewModel<Dub>(parent, items) {

    fun pasteDub(item: Dub) {
        val copy = item.copy()
        copy.row = findFreeRow(copy.start, copy.duration)
        insert(copy)
        editViewModel.currentElement = copy
    }

    fun addDubFromSource(title: String, source: String, start: Long) {
        val dub = Dub()
        dub.start = start
        // The media duration is divided by 1000 before it is stored, and duration starts equal to
        // selfDuration, so the whole source plays.
        dub.selfDuration = GDMediaUtil.getMediaDuration(source) / 1000
        dub.duration = dub.selfDuration
        dub.title = title
        dub.source = source
        dub.row = findFreeRow(start, dub.duration)
        insert(dub)
        editViewModel.currentElement = dub
    }

    fun splitDub(item: Dub): Boolean {
        val currentTime = editViewModel.currentTime
        // Example: start 1000, end 5000, playhead 3000 gives left 1999 and right 2000. If either
        // piece is under 30, nothing changes and the method returns false.
        val leftDuration = currentTime - item.start - 1
        val rightDuration = item.end - currentTime
        if (leftDuration < 30 || rightDuration < 30) {
            return false
        }
        val copy = item.copy()
        copy.start = currentTime
        copy.selfStart += leftDuration
        copy.duration = rightDuration
        // The original is shortened only after the copy is taken, so the copy keeps the original's
        // other fields.
        update(item, duration = leftDuration)
        insert(copy)
        editViewModel.currentElement = null
        return true
    }

    fun syncMuteWithVolume(item: Dub) {
        // The mute flag is true exactly when the volume is zero.
        item.isMute = item.volume == 0f
        update(item, "volume")
    }

    fun restoreVolume(item: Dub) {
        // Unmuting a dub whose volume is zero resets the volume to 1 so that it can be heard
        // again.
        if (!item.isMute && item.volume == 0f) {
            item.volume = 1f
        }
        update(item, "mute")
    }
}
