/*
 * Shows the dynamic sticker track. The shared material track base handles the layout, while this
 * subclass makes the sticker item views and hands the base the view model's sticker track once
 * observing begins.
 */
package com.ixsatix.video.clip.edit.view.track.dynamic

import android.content.Context
import android.util.AttributeSet

import androidx.lifecycle.LifecycleOwner

import com.ixsatix.video.clip.edit.model.media.element.DynamicSticker
import com.ixsatix.video.clip.edit.view.track.EditMaterialTrackView
import com.ixsatix.video.clip.edit.view.track.EditMaterialView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.track.MaterialTrackViewModel

class EditDynamicStickerTrackView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : EditMaterialTrackView<DynamicSticker>(context, attrs, defStyleAttr
) {
    override lateinit var materialViewModel: MaterialTrackViewModel<DynamicSticker>

    /**
     * Each call yields a fresh, unbound view that bind fills in later.
     */
    override fun createMaterialView(): EditMaterialView<DynamicSticker>  = EditDynamicStickerView(context)

    override fun observeViewModel(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        // This is assigned ahead of super.observeViewModel, since a lateinit field read before
        // this point throws UninitializedPropertyAccessException.
        materialViewModel = viewModel.dynamicStickerTrack
        super.observeViewModel(lifecycleOwner, viewModel)
    }
}
