/*
 * Splits a picture-in-picture element through the pip track and records an undo step only when the
 * split succeeds; a failed split shows the option's message as a toast instead.
 */
package com.ixsatix.video.clip.template.view

import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.coat.EditOption
import com.ixsatix.video.clip.edit.coat.element.clip.PipCoat
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

internal suspend fun splitOrCopyPipElement(viewModel: EditViewModel, item: PipCoat, option: EditOption) {
    with(viewModel) {
        if (pipTrackViewModel.splitElement(item)) {
            historyViewModel.recordAction(R.string.video_clip_media_division)
        } else {
            ToastUtils.show(option.message)
        }
    }
}
