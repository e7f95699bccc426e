/*
 * Duplicates a picture-in-picture element on its track, then records the copy as one undoable
 * history step.
 */
package com.ixsatix.video.clip.template.view

import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.coat.element.clip.PipCoat
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

internal suspend fun copyPipElement(viewModel: EditViewModel, item: PipCoat) {
    with(viewModel) {
        pipTrackViewModel.copyElement(item)
        historyViewModel.recordAction(R.string.video_clip_copy)
    }
}
