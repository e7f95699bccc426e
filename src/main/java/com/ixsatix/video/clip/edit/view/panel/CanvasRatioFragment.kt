/*
 * A bottom panel for choosing the canvas aspect ratio and whether the clip element under the
 * playhead fits or fills the canvas. Ratio buttons call changeRatio, which resizes the canvas
 * through the canvas view model and then reapplies the stored item. LiveData observers keep the
 * highlighted ratio and the fit/fill buttons in step with the view model. The item field holds the
 * element being adjusted, and setItem keeps it, the button states and the main track's current
 * element in agreement. Confirming sends an analytics event and dismisses the panel, which records
 * a history snapshot and removes the fragment.
 */
package com.ixsatix.video.clip.edit.view.panel

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.capability.ClipElementState
import com.ixsatix.video.clip.edit.model.media.CanvasRatio
import com.ixsatix.video.clip.edit.view.panel.background.BackgroundFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentCanvasRatioBinding
import kotlinx.coroutines.launch

class CanvasRatioFragment : Fragment(R.layout.fragment_canvas_ratio) {
    companion object {
        fun newInstance(): CanvasRatioFragment {
            return CanvasRatioFragment()
        }
    }

    private val viewModel: EditViewModel by activityViewModels()
    private val binding: FragmentCanvasRatioBinding by viewBinding(CreateMethod.BIND)
    /**
     * Updated by setRatio whenever the highlighted ratio changes.
     */
    private var ratio: CanvasRatio = CanvasRatio.RATIO_ORIGINAL()
    /**
     * This is null when the element under the playhead is not a ClipElementState; in that case the
     * fit/fill controls stay hidden.
     */
    private var item: ClipElementState? = null

    /**
     * Runs in lifecycleScope, so it is cancelled with the fragment. The selection is cleared
     * before the resize, and the canvas is resized from the host EditActivity's render size.
     */
    private fun changeRatio(newRatio: CanvasRatio) = lifecycleScope.launch {
        viewModel.selectionViewModel.clear()
        val (width, height) = (activity as EditActivity).let { it.renderWidth to it.renderHeight }
        viewModel.canvasViewModel.changeRatio(width, height, newRatio)
        // The item is reapplied only when it is an ElementCoat, so its fit/fill state is
        // recomputed against the resized fullRect and it is marked current again.
        item?.takeIf { it is ElementCoat }?.apply {
            setItem(item)
            viewModel.mainTrackViewModel.setCurrentElement(this as ElementCoat)
        }
    }

    /**
     * The current element is cleared before the snapshot is saved. The snapshot is labelled with
     * the canvas string resource, and the removal uses the slide-down animation.
     */
    private fun dismiss() {
        viewModel.mainTrackViewModel.setCurrentElement(null)
        viewModel.historyViewModel.saveSnapshotOf(
            R.string.video_clip_canvas
        )
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
            .remove(this)
            .commit()
    }

    /**
     * Sets the current element before the null check, so passing null also clears the main track's
     * current element.
     */
    private fun setItem(value: ClipElementState?) {
        item = value
        binding.fitButton.isVisible = item != null
        binding.fillButton.isVisible = item != null
        // The title's visibility follows the fit button's, so the title appears only when there is
        // an item.
        binding.adjustTitle.isVisible = binding.fitButton.isVisible

        viewModel.mainTrackViewModel.setCurrentElement(item as? ElementCoat)
        if (value == null) return
        binding.fitButton.isSelected = value.isFitTo(viewModel.canvasViewModel.fullRect)
        // When the element both fits and fills the canvas, only Fit is highlighted.
        binding.fillButton.isSelected = value.isFillTo(viewModel.canvasViewModel.fullRect) && !binding.fitButton.isSelected

    }

    /**
     * Highlights exactly the button that matches the ratio's subtype; any other subtype leaves
     * every button unselected.
     */
    private fun setRatio(value: CanvasRatio) {
        ratio = value
        binding.ratioOriginal.isSelected = value is CanvasRatio.RATIO_ORIGINAL
        binding.ratio916.isSelected = value is CanvasRatio.RATIO_9_16
        binding.ratio169.isSelected = value is CanvasRatio.RATIO_16_9
        binding.ratio43.isSelected = value is CanvasRatio.RATIO_4_3
        binding.ratio34.isSelected = value is CanvasRatio.RATIO_3_4
        binding.ratio11.isSelected = value is CanvasRatio.RATIO_1_1
        binding.ratio67.isSelected = value is CanvasRatio.RATIO_6_7
    }

    /**
     * Clears the current element so no element stays marked as current once the panel's view is
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.mainTrackViewModel.setCurrentElement(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.ratio67.setOnClickListener { changeRatio(CanvasRatio.RATIO_6_7()) }
        binding.ratio169.setOnClickListener { changeRatio(CanvasRatio.RATIO_16_9()) }
        binding.ratio11.setOnClickListener { changeRatio(CanvasRatio.RATIO_1_1()) }
        binding.ratio34.setOnClickListener { changeRatio(CanvasRatio.RATIO_3_4()) }
        binding.ratio43.setOnClickListener { changeRatio(CanvasRatio.RATIO_4_3()) }
        binding.ratio916.setOnClickListener { changeRatio(CanvasRatio.RATIO_9_16()) }
        // The original option passes the canvas view model's own canvasRatio instead of building a
        // new instance.
        binding.ratioOriginal.setOnClickListener { changeRatio(viewModel.canvasViewModel.canvasRatio) }

        // The element option is applied with true for fit, and setItem recomputes the highlight.
        // The two lines after it then force Fit as the selected button, even when item is null.
        binding.fitButton.setOnClickListener {
            item?.apply {
                viewModel.mainTrackViewModel.setElementOption(this, true)
                setItem(this)
            }
            binding.fitButton.isSelected = true
            binding.fillButton.isSelected = false
        }

        // The same pattern as fit, but passing false and forcing Fill as the selected button.
        binding.fillButton.setOnClickListener {
            item?.apply {
                viewModel.mainTrackViewModel.setElementOption(this, false)
                setItem(this)
            }
            binding.fillButton.isSelected = true
            binding.fitButton.isSelected = false
        }

        binding.confirmButton.setOnClickListener {

            // The ratio text is derived from the current canvasRect's width over its height
            // through CanvasRatio.fromAspect.
            Analytics.track(
                "打钩",
                CanvasRatio.fromAspect(viewModel.canvasViewModel.canvasRect.width() / viewModel.canvasViewModel.canvasRect.height()).text,
                "模糊",
                "无样式",
                0,
                1
            )
            dismiss()
        }

        // Sets the initial highlight from the current canvas shape. After that, the observer
        // follows ratio changes for as long as the view exists.
        setRatio(CanvasRatio.fromAspect(viewModel.canvasViewModel.canvasRect.width() / viewModel.canvasViewModel.canvasRect.height()))
        viewModel.canvasViewModel.canvasRatioLiveData.observe(viewLifecycleOwner) { setRatio(it) }

        // Picks the element at the current playback position. Anything that is not a
        // ClipElementState becomes null.
        setItem(viewModel.mainTrackViewModel.findElementAt(viewModel.playbackViewModel.currentPosition) as? ClipElementState)
        // Reruns setItem with the stored item so the fit/fill highlight tracks edits to the
        // elements.
        viewModel.mainTrackViewModel.elementsLiveData.observe(viewLifecycleOwner) { setItem(item) }

        // Opens the background panel through the host EditActivity. If the host is a different
        // activity, nothing happens.
        binding.bottomBackgroundTextView.setOnClickListener {
            (activity as? EditActivity)?.showFragment(BackgroundFragment.newInstance(), 0, 0, true)
        }
    }
}
