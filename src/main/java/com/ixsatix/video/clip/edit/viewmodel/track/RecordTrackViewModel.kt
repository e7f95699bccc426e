/*
 * Manages the voice-record track: it adds records from a copy or a file path, splits them at the
 * current time, handles volume and mute, and keeps a recording flag in a plain field mirrored into
 * LiveData. New records get a row from findFreeRow and become the current element.
 */
package com.ixsatix.video.clip.edit.viewmodel.track

import androidx.lifecycle.MutableLiveData

import com.ixsatix.foundations.sdk.core.ResourceUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.media.element.audio.Record
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.valdelix.util.GDMediaUtil

class RecordTrackViewModel(
    parent: EditViewModel,
    items: List<Record>
) : MaterialTrackViewModel<Record>(parent, items) {
    private val recordingLive = MutableLiveData<Boolean>()
    private var recording = false

    fun addRecord(item: Record) {
        // A copy is inserted and selected, not the passed instance.
        item.copy().apply {
            row = findFreeRow(this.start, this.duration)
            insert(this)
            editViewModel.currentElement = this
        }
    }

    fun addRecordFromPath(path: String, start: Long) {
        val record = Record().apply {
            this.start = start
            selfDuration = GDMediaUtil.getMediaDuration(path)  / 1000L
            duration = selfDuration
            // The suffix is the item count plus one padded to two digits, so with 2 records the
            // new one ends in "03", and at 100 records it ends in "101".
            title =
                "${ResourceUtils.getString(editViewModel.getApplication(), R.string.video_clip_record)}${
                    String.format(
                        "%02d",
                        items.size + 1
                    )
                }"
            source = path
            row = findFreeRow(start, duration)
        }
        insert(record)
        editViewModel.currentElement = record
    }

    fun updateRecordVolume(item: Record) {
        item.isMute = item.volume == 0F
        update(item, "volume")
    }

    fun reflowRows(): Boolean {
        // Returns the recording flag set by setRecording.
        return recording
    }

    fun getRecordingLive(): MutableLiveData<Boolean> {
        return recordingLive
    }

    fun setRecording(value: Boolean) {
        recording = value
        // LiveData.setValue must run on the main thread.
        recordingLive.value = value
    }

    fun splitRecord(item: Record): Boolean {
        val time = editViewModel.currentTime
        val left = time - item.start - 1
        val right = item.end - time
        // Both parts must be at least 30. With start 0, end 4000 and time 1000, left is 999 and
        // right is 3000; the copy starts at 1000 with selfStart moved on by 999.
        if (left >= 30L && right >= 30L) {
            item.duration = left
            update(item, null)
            // 添加剩余录音
            val record = item.copy().apply {
                start = time
                selfStart += left
                duration = right
            }
            insert(record)
            editViewModel.currentElement = null
            return true
        }
        return false
    }

    fun setRecordInflexion(item: Record) {
        super.update(item, "inflexion")
    }

    fun unmuteRecord(item: Record) {
        // If isMute is already false but the volume is 0, the volume is raised to 1 so the record
        // is audible.
        if (!item.isMute && item.volume == 0F) {
            item.volume = 1F
        }
        update(item, "mute")
    }
}
