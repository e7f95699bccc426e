/*
 * Handles only the delete option for a zoom item: it removes the zoom from its track, records an
 * undo step and clears the selection. Every other option is ignored.
 */
package com.ixsatix.video.clip.template.view

import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.coat.EditOption
import com.ixsatix.video.clip.edit.coat.element.ZoomCoat
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

internal suspend fun handleZoomOption(
    option: EditOption,
    viewModel: EditViewModel,
    item: ZoomCoat
) {
    if (option is EditOption.DeleteOption) {
        viewModel.zoomTrackViewModel.removeZoom(item)
        viewModel.historyViewModel.recordAction(R.string.video_clip_delete)
        viewModel.selectElement(null)
    }
}
