/*
 * A bottom panel for choosing the editor's canvas aspect ratio and for resetting the user
 * transform of the main video at the current playback time. Tapping a ratio resizes the elements
 * through the view model's cover helper and then stores the ratio in the activity-scoped
 * EditViewModel. An observer on canvasRatioObservable re-highlights the matching option whenever
 * that value changes. The video found at the current time is marked as selected in the main track,
 * and that selection is cleared when the view is destroyed. Confirming logs an analytics event,
 * restores a material state and removes the fragment with a slide-down animation.
 */
package com.ixsatix.video.clip.edit.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.model.media.CanvasRatio
import com.ixsatix.video.clip.edit.model.media.element.Transform
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.view.fragment.background.BackgroundFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.track.ElementTrack
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics
import kotlinx.coroutines.launch

class CanvasRatioFragment : Fragment() {

    companion object {
        fun newInstance(): CanvasRatioFragment {
            return CanvasRatioFragment()
        }
    }

    /**
     * Main video found at the current time when the view was built; when it is null, the adjust
     * button and its title are hidden.
     */
    private var item: MainVideo? = null

    /**
     * Scoped to the hosting activity, so ratio and selection changes reach the rest of the editor.
     */
    private val viewModel: EditViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_canvas_ratio, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the selection made in setItem so the video does not stay highlighted after the
        // panel closes.
        viewModel.mainTrack.setSelectedVideo(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lp = requireView().findViewById<LinearLayout>(R.id.panelView).layoutParams
        // The panel's height is set to the cover helper's clip width on its existing layout
        // params.
        lp.height = viewModel.coverHelper.clipWidth
        requireView().findViewById<RelativeLayout>(R.id.ratio6_7).setOnClickListener {
            changeRatio(CanvasRatio.RATIO_6_7())
        }
        requireView().findViewById<TextView>(R.id.ratio16_9).setOnClickListener {
            changeRatio(CanvasRatio.RATIO_16_9())
        }
        requireView().findViewById<TextView>(R.id.ratio1_1).setOnClickListener {
            changeRatio(CanvasRatio.RATIO_1_1())
        }
        requireView().findViewById<TextView>(R.id.ratio3_4).setOnClickListener {
            changeRatio(CanvasRatio.RATIO_3_4())
        }
        requireView().findViewById<TextView>(R.id.ratio4_3).setOnClickListener {
            changeRatio(CanvasRatio.RATIO_4_3())
        }
        requireView().findViewById<RelativeLayout>(R.id.ratio9_16).setOnClickListener {
            changeRatio(CanvasRatio.RATIO_9_16())
        }
        requireView().findViewById<TextView>(R.id.ratioOriginal).setOnClickListener {
            // The original option reuses the ratio kept by the view model instead of building a
            // fixed preset.
            changeRatio(viewModel.originalCanvasRatio)
        }
        requireView().findViewById<TextView>(R.id.adjustButton).setOnClickListener {
            item?.let {
                // Replaces the video's user transform with a default Transform, then calls setItem
                // again to refresh the button's selected state.
                viewModel.mainTrack.setTransform(it, Transform())
                setItem(it)
            }
        }
        requireView().findViewById<ImageView>(R.id.confirmButton).setOnClickListener {
            VideoClipAnalytics.trackLayoutAction("", viewModel.canvasRatio.getText(), "", "", 0, 1)
            dismiss()
        }
        // Shows the current ratio at once; the observer below handles later changes.
        setRatio(viewModel.canvasRatio)
        viewModel.canvasRatioObservable.observe(viewLifecycleOwner) {
            setRatio(it)
        }
        viewModel.mainTrack.actions.observe(viewLifecycleOwner) {
            // Only updates for the same video id affect the button, which is selected while that
            // video's user transform is zero.
            if (it is ElementTrack.TrackAction.Update && item?.id == it.item.id) {
                requireView().findViewById<TextView>(R.id.adjustButton).isSelected = it.item.userTransform.isZero
            }
        }
        // Selects and remembers the main video under the playhead.
        setItem(viewModel.mainTrack.getVideoAt(viewModel.currentTime))
        requireView().findViewById<TextView>(R.id.bottomBackgroundTextView).setOnClickListener {
            (activity as? EditActivity)?.showFragment(BackgroundFragment.newInstance(), 0, 0, true)
        }
    }

    private fun setRatio(value: CanvasRatio) {
        this.ratio = value
        // Each option is matched with an is check on the ratio's type, so a fresh instance still
        // matches. For example, passing RATIO_16_9() selects only ratio16_9 and deselects the
        // other six options.
        requireView().findViewById<TextView>(R.id.ratioOriginal).isSelected = value is CanvasRatio.RATIO_ORIGINAL
        requireView().findViewById<RelativeLayout>(R.id.ratio9_16).isSelected = value is CanvasRatio.RATIO_9_16
        requireView().findViewById<TextView>(R.id.ratio16_9).isSelected = value is CanvasRatio.RATIO_16_9
        requireView().findViewById<TextView>(R.id.ratio4_3).isSelected = value is CanvasRatio.RATIO_4_3
        requireView().findViewById<TextView>(R.id.ratio3_4).isSelected = value is CanvasRatio.RATIO_3_4
        requireView().findViewById<TextView>(R.id.ratio1_1).isSelected = value is CanvasRatio.RATIO_1_1
        requireView().findViewById<RelativeLayout>(R.id.ratio6_7).isSelected = value is CanvasRatio.RATIO_6_7
    }

    private var ratio: CanvasRatio = CanvasRatio.RATIO_ORIGINAL()

    private fun changeRatio(ratio: CanvasRatio) {
        // Runs in the fragment's lifecycleScope, and the ratio is written to the view model only
        // after resizeElements returns.
        lifecycleScope.launch {
            viewModel.coverHelper.resizeElements(ratio)
            viewModel.canvasRatio = ratio
        }
    }

    private fun setItem(item: MainVideo?) {
        this.item = item
        requireView().findViewById<TextView>(R.id.adjustButton).isVisible = this.item != null
        // The title always follows the button's visibility.
        requireView().findViewById<TextView>(R.id.adjustTitle).isVisible = requireView().findViewById<TextView>(R.id.adjustButton).isVisible
        viewModel.mainTrack.setSelectedVideo(this.item)
        item?.let {
            requireView().findViewById<TextView>(R.id.adjustButton).isSelected = it.userTransform.isZero
        }
    }

    private fun dismiss() {
        // Restores the material state tied to the canvas string before the fragment is removed.
        viewModel.materialHelper.restoreAt(R.string.video_clip_canvas)
        parentFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
            .remove(this)
            .commit()
    }

}
