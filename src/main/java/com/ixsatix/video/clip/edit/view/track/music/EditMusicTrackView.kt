/*
 * Supplies the music track of the edit timeline: each item is drawn by an EditMusicView, and the
 * track's view model is taken from the edit view model's music track before the base class starts
 * observing.
 */
package com.ixsatix.video.clip.edit.view.track.music

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.ixsatix.video.clip.edit.model.media.element.audio.Music
import com.ixsatix.video.clip.edit.view.track.EditMaterialTrackView
import com.ixsatix.video.clip.edit.view.track.EditMaterialView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.track.MaterialTrackViewModel

class EditMusicTrackView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : EditMaterialTrackView<Music>(context, attrs, defStyle) {
    override lateinit var materialViewModel: MaterialTrackViewModel<Music>

    /**
     * A new EditMusicView is built for each item this track needs to draw.
     */
    override fun createMaterialView(): EditMaterialView<Music> {
        return EditMusicView(context)
    }

    override fun observeViewModel(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        // Assigned first, since a lateinit property read before assignment throws, so it is set
        // before super.observeViewModel runs.
        this.materialViewModel = viewModel.musicTrack
        super.observeViewModel(lifecycleOwner, viewModel)
    }
}
