/*
 * Specializes the generic material track for picture-in-picture clips. Each item is drawn by an
 * EditPipView, and the track takes its data from the edit view model's pipTrack, which is assigned
 * just before the base class starts observing.
 */
package com.ixsatix.video.clip.edit.view.track.pip

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipVideo
import com.ixsatix.video.clip.edit.view.track.EditMaterialTrackView
import com.ixsatix.video.clip.edit.view.track.EditMaterialView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.track.MaterialTrackViewModel

class EditPipTrackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        EditMaterialTrackView<PipVideo>(context, attrs, defStyleAttr) {

    override fun createMaterialView(): EditMaterialView<PipVideo> {
        return EditPipView(context)
    }

    override lateinit var materialViewModel: MaterialTrackViewModel<PipVideo>

    override fun observeViewModel(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        // Assigned before super.observeViewModel runs so the lateinit property is already set
        // whenever the base class reads it; reading it earlier would throw.
        materialViewModel = viewModel.pipTrack
        super.observeViewModel(lifecycleOwner, viewModel)
    }

}
