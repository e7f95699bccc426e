/*
 * Shows the effect track. The shared material track base lays the items out, while this subclass
 * supplies the effect item views and binds the base to the view model's effect track when
 * observing begins.
 */
package com.ixsatix.video.clip.edit.view.track.effect

import android.content.Context
import android.util.AttributeSet

import androidx.lifecycle.LifecycleOwner

import com.ixsatix.video.clip.edit.model.media.element.Effect
import com.ixsatix.video.clip.edit.view.track.EditMaterialTrackView
import com.ixsatix.video.clip.edit.view.track.EditMaterialView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.track.MaterialTrackViewModel

class EditEffectTrackView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : EditMaterialTrackView<Effect>(context, attrs, defStyleAttr
) {
    override lateinit var materialViewModel: MaterialTrackViewModel<Effect>

    /**
     * Each call gives a new view, which bind fills in later.
     */
    override fun createMaterialView(): EditMaterialView<Effect> = EditEffectView(context)

    override fun observeViewModel(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        // This must come before super.observeViewModel, since a lateinit field read before it is
        // assigned throws.
        materialViewModel = viewModel.effectTrack
        super.observeViewModel(lifecycleOwner, viewModel)
    }
}
