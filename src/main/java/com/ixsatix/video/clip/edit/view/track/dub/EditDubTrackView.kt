/*
 * Shows the dub track of the editor. The shared material track base handles the layout, while this
 * subclass supplies the dub item view and points the base at the edit view model's dub track when
 * observing starts.
 */
package com.ixsatix.video.clip.edit.view.track.dub

import android.content.Context
import android.util.AttributeSet

import androidx.lifecycle.LifecycleOwner

import com.ixsatix.video.clip.edit.model.media.element.audio.Dub
import com.ixsatix.video.clip.edit.view.track.EditMaterialTrackView
import com.ixsatix.video.clip.edit.view.track.EditMaterialView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.track.MaterialTrackViewModel

class EditDubTrackView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : EditMaterialTrackView<Dub>(context, attrs, defStyleAttr
) {
    override lateinit var materialViewModel: MaterialTrackViewModel<Dub>

    override fun createMaterialView(): EditMaterialView<Dub> = EditDubView(context)

    override fun observeViewModel(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        // This is set before super is called, because reading a lateinit field before it is
        // assigned throws.
        materialViewModel = viewModel.dubTrack
        super.observeViewModel(lifecycleOwner, viewModel)
    }
}
