/*
 * Sizes a plain view so its width matches the background duration at the current timeline scale.
 * The width is recomputed both when the background coat changes and when the scale changes, and
 * the scale path reads the duration from the background model. It also forwards the track's
 * element uuids to the background model.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.ixsatix.video.clip.edit.durationToWidth
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

class EditBackgroundTrackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    fun observeViewModel(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        viewModel.backgroundModel.backgroundCoat.observe(lifecycleOwner) { backgroundCoat ->
            applyDuration(backgroundCoat.duration, viewModel.scale)
        }
        // keep the uuids of the track's elements in sync with the background model
        viewModel.trackModel.elements.observe(lifecycleOwner) { list ->
            viewModel.backgroundModel.updateElementUuids(list.map { it.uuid })
        }
        viewModel.scaleLiveData.observe(lifecycleOwner) { scale ->
            val duration = viewModel.backgroundModel.duration
            applyDuration(duration, scale)
        }
    }

    /**
     * Converts the duration to pixels via `durationToWidth`. It relies on `layoutParams` being
     * set, so it should only run once the view is attached to a parent.
     */
    private fun applyDuration(duration: Long, scale: Float) {
        layoutParams.width = durationToWidth(duration, scale)
        // Changing the width in `layoutParams` does not re-lay out the view by itself.
        requestLayout()
    }

}
