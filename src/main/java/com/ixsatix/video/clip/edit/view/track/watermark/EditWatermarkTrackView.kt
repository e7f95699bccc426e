/*
 * Plugs watermark items into the generic material track by building an EditWatermarkView for each
 * item and binding the edit view model's watermark track before the base class starts observing.
 */
package com.ixsatix.video.clip.edit.view.track.watermark

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.ixsatix.video.clip.edit.model.media.element.graphic.Watermark
import com.ixsatix.video.clip.edit.view.track.EditMaterialTrackView
import com.ixsatix.video.clip.edit.view.track.EditMaterialView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.track.MaterialTrackViewModel

class EditWatermarkTrackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditMaterialTrackView<Watermark>(context, attrs, defStyleAttr) {

    override lateinit var materialViewModel: MaterialTrackViewModel<Watermark>

    override fun createMaterialView(): EditMaterialView<Watermark> {
        return EditWatermarkView(context)
    }

    override fun observeViewModel(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        // materialViewModel is lateinit and is assigned only here, so it must be set before
        // super.observeViewModel. Any read before this call throws
        // UninitializedPropertyAccessException.
        materialViewModel = viewModel.watermarkTrack
        super.observeViewModel(lifecycleOwner, viewModel)
    }

}
