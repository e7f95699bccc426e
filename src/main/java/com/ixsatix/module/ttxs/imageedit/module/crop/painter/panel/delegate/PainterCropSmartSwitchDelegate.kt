/*
 * Drives the tab that switches between smart composition presets and manual cropping. Two
 * view-model events alternate the lower area. A chosen preset hides the smart child layout and
 * shows the crop size in pixels. The live-preset event brings the child layout back. The switch
 * widget asks the view model whether it may toggle, then updates its own styling and the toolbar's
 * enabled state.
 */
package com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.delegate

import android.graphics.RectF
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.base.delegate.PhotoPanelUIVBDelegate
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.config.CropMatrixInfo
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.vm.SizePainterViewModel
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.widget.PainterCropSwitchView
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentMarkPhotoPainterCropAdjustBinding
import kotlin.math.roundToInt

/**
 * <p> 智能构图预设/手动构图功能tab 委托类
 */
class PainterCropSmartSwitchDelegate(
    fragment: ImageMarkBaseFragment<*, *>,
    cropPanelViewModel: SizePainterViewModel
) : PhotoPanelUIVBDelegate<FragmentMarkPhotoPainterCropAdjustBinding, SizePainterViewModel>(
    fragment,
    cropPanelViewModel
) {
    override fun observeViewModel() {
        super.observeViewModel()
        // Null payloads are ignored, so the size label only changes when a CropMatrixInfo arrives.
        viewModel.presetEvent.observeEvent(viewLifecycleOwner, Observer { cropMatrixInfo ->
            cropMatrixInfo?.let { applyCropMatrixInfo(it) }
        })
        viewModel.presetEventLive.observeEvent(viewLifecycleOwner, Observer {
            showSmartChildLayout()
        })
    }

    override fun bindSwitchListener() {
        super.bindSwitchListener()
        binding.swSmart.setOnSwitchListener(object : PainterCropSwitchView.OnSwitchListener {
            override fun onSwitched(isSmartOpened: Boolean) {
                viewModel.smartSwitchTracker.track()
                setSmartModeOpened(isSmartOpened)
                // The toolbar state is posted as the inverse of resolveToolBarEnabled, which is
                // also the value used for the switch's initial state.
                viewModel.toolBarEnabled.postValue(!viewModel.resolveToolBarEnabled())
            }

            // Returning false here lets the switch refuse the toggle whenever the view model
            // disallows the toolbar.
            override fun canSwitch(): Boolean {
                return viewModel.canUseToolBar()

            }
        })
        // The switch's initial look is synced from the view model right after the listener is
        // attached.
        setSmartModeOpened(viewModel.resolveToolBarEnabled())
    }


    private fun applyCropMatrixInfo(mCropMatrixInfo: CropMatrixInfo) {
        binding.rlSmartModelChildLayout.visibility = View.GONE

        val rect: RectF = mCropMatrixInfo.getCropRect(false)
        binding.tvAdjustCropSize.visibility = View.VISIBLE
        // The width and height are rounded to whole pixels. A rect of 1079.6 by 720.2 is shown as
        // "1080 x 720 px".
        val sizeString: String = String.format(
            "%s x %s px",
            rect.width().roundToInt(),
            rect.height().roundToInt()
        )
        binding.tvAdjustCropSize.text = sizeString
    }


    fun showSmartChildLayout() {
        // The child layout reappears 250 ms later, and the size label is hidden at the same time.
        runDelayed({
            binding.rlSmartModelChildLayout.visibility = View.VISIBLE
            binding.tvAdjustCropSize.visibility = View.GONE
        }, 250L)
    }


    fun setSmartModeOpened(isOpened: Boolean) {
        if (isOpened) {
            binding.rlSmartModelLayout.setBackgroundResource(R.drawable.bg_pre_setting_size_smart_selected)
        } else {
            binding.rlSmartModelLayout.setBackgroundColor(
                ContextCompat.getColor(
                    binding.rlSmartModelLayout.context,
                    R.color.color_33383E
                )
            )
        }
        // The background is set first, then the switch widget's own opened state is updated to
        // match.
        binding.swSmart.updateOpened(isOpened)
    }
}
