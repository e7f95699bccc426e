/*
 * Sizes a plain view so its width equals the background duration converted to pixels at the
 * current timeline scale. observeViewModel sets equal left and right margins of
 * ScreenMetrics.centerX. It then recomputes the width whenever the background or the scale
 * changes.
 */
package com.ixsatix.video.clip.edit.view.track.background

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import com.ixsatix.video.clip.base.ScreenMetrics
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

class EditBackgroundTrackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    fun observeViewModel(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {

        // The cast throws unless the view already sits in a RelativeLayout.
        val params = layoutParams as RelativeLayout.LayoutParams
        params.leftMargin = ScreenMetrics.centerX
        params.rightMargin = ScreenMetrics.centerX

        viewModel.backgroundObservable.observe(lifecycleOwner) {
            setWidthByDuration(it.duration, viewModel.scale)
        }

        viewModel.scaleObservable.observe(lifecycleOwner) {
            setWidthByDuration(viewModel.background.duration, it)
        }
    }

    private fun setWidthByDuration(duration: Long, scale: Float) {
        // Each time the width changes, requestLayout is needed for the new size to be measured.
        layoutParams.width = duration.durationToPixels(scale)
        requestLayout()
    }
}
