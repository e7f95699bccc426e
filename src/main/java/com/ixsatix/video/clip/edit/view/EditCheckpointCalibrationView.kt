/*
 * Timeline ruler for a checkpoint editor. Duration comes from the current element (0 if none),
 * while scale and current time come from the checkpoint view model and are each converted into a
 * scroll offset.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.edit.viewmodel.CheckpointViewModel
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

/**
 * 时间轴标尺
 *
 */
class EditCheckpointCalibrationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    EditCalibrationView(context, attrs, defStyleAttr) {

    fun bindCheckpoint(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel, checkpointViewModel: CheckpointViewModel) {
        this.duration = viewModel.currentElement?.duration ?: 0

        checkpointViewModel.scaleObservable.observe(lifecycleOwner) {
            this.scale = it
            // Setting scrollX after scale makes the parent refresh with the new scale and keeps
            // the current time at the scroll position.
            this.scrollX = checkpointViewModel.currentTime.durationToPixels(scale)
        }

        checkpointViewModel.currentTimeLive.observe(lifecycleOwner) {
            this.scrollX = it.durationToPixels(scale)
        }
    }
}
