/*
 * Splits a main-track element through the main track model. A successful split adds a division
 * history entry; a failed one shows the option's tip as a toast and records nothing.
 */
package com.ixsatix.video.clip.template.view

import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.coat.EditOption
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

internal class HandleMainCoatDivideAction(
    private val viewModel: EditViewModel,
    private val item: ElementCoat,
    private val option: EditOption
) {
    suspend fun run() {
        val isSuccess = viewModel.mainTrackViewModel.divideElement(item)
        if (isSuccess) {
            viewModel.historyViewModel.addHistory(R.string.video_clip_media_division)
        } else {
            ToastUtils.showToast(option.tip)
        }
    }
}
