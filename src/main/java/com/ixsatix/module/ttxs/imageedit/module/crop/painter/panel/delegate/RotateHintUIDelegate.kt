/*
 * Shows the rotation degree label while the user rotates in the crop panel, and hides it once
 * updates stop for 200 ms. Each degree value from the view model sets the label text, shows the
 * label and restarts a single pending hide task. Ratio events only restart that task.
 */
package com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.delegate

import android.view.View
import androidx.lifecycle.Observer
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.base.delegate.PhotoPanelUIVBDelegate
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.vm.SizePainterViewModel
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentMarkPhotoPainterCropAdjustBinding

/**
 * 旋转提示
 */
class RotateHintUIDelegate(fragment: ImageMarkBaseFragment<*, *>?, viewModel: SizePainterViewModel)
    : PhotoPanelUIVBDelegate<FragmentMarkPhotoPainterCropAdjustBinding, SizePainterViewModel>(fragment, viewModel) {

    /**
     * Holds the last posted hide task so that a newer event can cancel it. It is null until the
     * first schedule.
     */
    private var hideRunnable: Runnable? = null

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.numberValueEvent.observe(lifecycleOwner, Observer { degree ->
            setDegreeText(degree)
            setHintVisible(true)
            scheduleHide()
        })

        viewModel.ratioEvent.observe(lifecycleOwner, Observer { scheduleHide() })
    }

    override fun initView() {
        super.initView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun scheduleHide() {
        hideRunnable?.let {
            handler.removeCallbacks(it)
        }
        // The previous task is removed before the new one is posted, so only one hide is ever
        // pending. The label stays shown during steady rotation and disappears 200 ms after the
        // last event.
        postDelayed(Runnable { setHintVisible(false) }.also { hideRunnable = it }, 200L)
    }

    private fun setDegreeText(degree: Float) {
        binding.tvPhotoEditCropRotateDegree.setDegree(degree)
    }

    private fun setHintVisible(visible: Boolean) {
        binding.tvPhotoEditCropRotateDegree.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
