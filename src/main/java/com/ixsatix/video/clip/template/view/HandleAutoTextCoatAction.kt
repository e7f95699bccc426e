/*
 * Handles an option picked for a selected AudioCoat on the auto-text track. Only DeleteOption does
 * anything: it removes the element, records a delete history entry and clears the selection.
 */
package com.ixsatix.video.clip.template.view

import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.coat.EditOption
import com.ixsatix.video.clip.edit.coat.element.impl.AudioCoat
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

internal class HandleAutoTextCoatAction(
    private val item: AudioCoat,
    private val option: EditOption,
    private val viewModel: EditViewModel
) {
    fun run() {
        when (option) {
            is EditOption.DeleteOption -> {
                viewModel.autoTextTrackViewModel.removeElement(item)
                viewModel.historyViewModel.addHistory(R.string.video_clip_delete)
                viewModel.updateSelectedCoat(null)

            }
        }
    }

}
