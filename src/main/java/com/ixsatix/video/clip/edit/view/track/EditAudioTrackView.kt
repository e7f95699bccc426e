/*
 * Chooses the row view for each element on an audio track. Music elements get a music view and
 * record elements get a record view. Every other element type falls through to a dub view.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.util.AttributeSet
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.audio.MusicCoat
import com.ixsatix.video.clip.edit.coat.element.audio.RecordCoat
import com.ixsatix.video.clip.edit.coat.track.AudioTrackCoat

class EditAudioTrackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    EditMaterialTrackView<AudioTrackCoat>(context, attrs, defStyleAttr) {

    /**
     * There is no match on dub specifically, so any new element type on this track is also drawn
     * as a dub view.
     */
    override fun createMaterialView(element: ElementCoat): EditMaterialView = when (element) {
        is MusicCoat -> EditMusicView(context)
        is RecordCoat -> EditRecordView(context)
        else -> EditDubView(context)
    }
}
