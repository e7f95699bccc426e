/*
 * Rescales the painter layout so the cropped content fits the cover image area. Both setting scale
 * and receiving a non-null crop size schedule a layout pass. A scale change animates over 250 ms
 * with no delay. A crop size change applies instantly after 100 ms and then posts a dismiss event.
 * Each pass reads the container size, derives fitScale, animates the layout and fires resizeEvent.
 */
package com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.delegate

import android.util.Size
import androidx.lifecycle.Observer
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.base.delegate.PhotoPanelUIVBDelegate
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.vm.SizePainterViewModel
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentMarkPhotoPainterCropAdjustBinding

/**
 * 大小变换
 */
class SizeChangeVMDelegate(fragment: ImageMarkBaseFragment<*, *>, viewModel: SizePainterViewModel)
    : PhotoPanelUIVBDelegate<FragmentMarkPhotoPainterCropAdjustBinding, SizePainterViewModel>(fragment, viewModel) {

    /**
     * 最近一次记录的容器布局大小
     */
    var lastContainerSize: Size? = null
    /**
     * Every assignment, even of the same value, schedules an animated refit.
     */
    var scale = 1f
        set(value) {
            field = value
            scheduleLayoutUpdate(true)
        }
    var fitScale = 1f


    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.cropSize.observe(lifecycleOwner, Observer {
            it?.also {
                scheduleLayoutUpdate(false)
            }
        })
    }

    override fun initView() {
        super.initView()

    }

    /**
     * The width leaves out 58 dp of the cover view's width, while the height is used whole.
     */
    private fun getCoverSize() = Size(binding.ivCropCover.width - DensityUtils.dp2px(context, 58f),
            binding.ivCropCover.height)

    /**
     * Picks the width-based factor if the container scaled by it stays shorter than the cover.
     * Otherwise it picks the height-based factor if the width then fits, and otherwise 1. Example:
     * a cover of 400x600 and a scaled container of 800x600 give widthScale 0.5, and 0.5*600=300 is
     * less than 600, so the result is 0.5.
     */
    fun computeFitScale(tarWidthScale: Float, tarHeightScale: Float,
                         scaleWidth: Float, scaleHeight: Float, coverSize: Size): Float {
        return if (tarWidthScale * scaleHeight < coverSize.height) {
            tarWidthScale
        } else if (tarHeightScale * scaleWidth < coverSize.width) {
            tarHeightScale
        } else {
            1f
        }
    }

    private fun scheduleLayoutUpdate(animate: Boolean) {
        val duration = if (animate) 250L else 0L
        val delay = if (animate) 0L else 100L
        viewModel.editor?.painterLayout?.postDelayed({
            currentEditor?.painterLayout?.also { layout ->
                val containerSize = layout.layoutContainerView?.run {
                    Size(width, height)
                } ?: return@also

                lastContainerSize = containerSize
                val coverSize = getCoverSize()

                // 计算填满容器的缩放
                val widthScale = coverSize.width / (containerSize.width * scale)
                val heightScale = coverSize.height / (containerSize.height * scale)
                fitScale = computeFitScale(widthScale, heightScale,
                        containerSize.width * scale,
                        containerSize.height * scale, coverSize)

                currentEditor?.painterLayout?.animateScale(scale * fitScale, fitScale, duration)
                viewModel.resizeEvent.setEvent()
            }
            // The dismiss event sits outside the layout block, so it fires even when the container
            // view is missing. Only crop-size passes post it.
            if (!animate) {
                viewModel.dismissEvent.postEvent()
            }
        }, delay)
    }
}
