/*
 * Specializes the generic material track for recorded-audio clips. Each item is an EditRecordView,
 * and the data comes from the edit view model's recordTrack, which is assigned just before the
 * base class starts observing.
 */
package com.ixsatix.video.clip.edit.view.track.record

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.ixsatix.video.clip.edit.model.media.element.audio.Record
import com.ixsatix.video.clip.edit.view.track.EditMaterialTrackView
import com.ixsatix.video.clip.edit.view.track.EditMaterialView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.track.MaterialTrackViewModel

class EditRecordTrackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        EditMaterialTrackView<Record>(context, attrs, defStyleAttr) {

    override fun createMaterialView(): EditMaterialView<Record> {
        return EditRecordView(context)
    }

    override lateinit var materialViewModel: MaterialTrackViewModel<Record>

    override fun observeViewModel(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        // Assigned before super.observeViewModel runs so the lateinit property is already set
        // whenever the base class reads it; reading it earlier would throw.
        materialViewModel = viewModel.recordTrack
        super.observeViewModel(lifecycleOwner, viewModel)
    }

}
