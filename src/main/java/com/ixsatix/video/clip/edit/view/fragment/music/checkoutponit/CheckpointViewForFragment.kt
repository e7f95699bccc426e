/*
 * Binds this checkpoint view to a CheckpointViewModel, redrawing checkpoints when their times
 * change and keeping the horizontal scroll on the current time.
 */
package com.ixsatix.video.clip.edit.view.fragment.music.checkoutponit

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.edit.view.fragment.music.CheckpointView
import com.ixsatix.video.clip.edit.viewmodel.CheckpointViewModel

class CheckpointViewForFragment @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CheckpointView(context, attrs, defStyleAttr) {

    fun bindViewModel(lifecycleOwner: LifecycleOwner, checkpointViewModel: CheckpointViewModel) {
        checkpointViewModel.checkpointTimesLive.observe(lifecycleOwner) {
            setData(it)
        }
        // A new zoom changes how many pixels a duration spans, so scrollX is recalculated from the
        // unchanged current time at the new scale to stay on the same moment.
        checkpointViewModel.scaleObservable.observe(lifecycleOwner) {
            scale = it
            scrollX = checkpointViewModel.currentTime.durationToPixels(scale)
        }
        checkpointViewModel.currentTimeLive.observe(lifecycleOwner) { currentTime ->
            scrollX = currentTime.durationToPixels(checkpointViewModel.scale)
        }
    }

}
