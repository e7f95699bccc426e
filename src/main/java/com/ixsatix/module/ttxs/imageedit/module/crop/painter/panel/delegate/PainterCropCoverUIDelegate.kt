/*
 * Manages two image overlays on the crop panel. A full-area screenshot cover appears when the view
 * model's mirror-settle event fires and is cleared on its dismiss event. A padded cover bitmap is
 * shown and hidden by outside callers through showCover and hideCover. While either cover is up
 * the root view is painted black, and clearing a cover restores a transparent background.
 */
package com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.delegate

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import androidx.lifecycle.Observer
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.base.delegate.PhotoPanelUIVBDelegate
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.vm.SizePainterViewModel
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentMarkPhotoPainterCropAdjustBinding
import com.ixsatix.painter.editor.util.ViewBitmapUtils

class PainterCropCoverUIDelegate(
    fragment: ImageMarkBaseFragment<*, *>,
    viewModel: SizePainterViewModel
) : PhotoPanelUIVBDelegate<FragmentMarkPhotoPainterCropAdjustBinding, SizePainterViewModel>(
    fragment,
    viewModel
) {


    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.mirrorSettleEvent.observeEvent(viewLifecycleOwner, Observer {
            showScreenshotCover()
        })
        viewModel.dismissEvent.observeEvent(viewLifecycleOwner, Observer {
            hideFullCover()
        })
    }


    fun hideCover(isPreSize: Boolean) {
        // The clear runs 50 ms later through postDelayed, so the cover stays visible briefly after
        // the call returns.
        postDelayed({
            binding.ivCropCover.setImageBitmap(null)
            binding.ivCropCover.visibility = View.GONE
            binding.rlRootView.setBackgroundColor(Color.TRANSPARENT)
        }, 50L)
    }

    /**
     * Covers the crop area with a screenshot of it, cut below the status bar.
     */
    private fun showScreenshotCover() {
        val bitmap = ViewBitmapUtils.captureScreen(this.theActivity)

        // No cover is shown if the capture failed or the crop layout has no size yet, because
        // createBitmap needs positive dimensions.
        if (bitmap == null || bitmap.width <= 0 || bitmap.height <= 0 || binding.flPhotoPainterCropLayout.width <= 0 || binding.flPhotoPainterCropLayout.height <= 0) {
            return
        }
        val statusBarHeight: Int = DensityUtils.getStatusBarHeight(this.theActivity)

        // The cut starts at x 0 and y equal to the status bar height, and takes the crop layout's
        // width and height. With a 72 px status bar and a 1080 x 1400 layout it copies screen rows
        // 72 to 1471. This matches the layout only when it sits at the left edge directly below
        // the status bar.
        val newBm = Bitmap.createBitmap(
            bitmap,
            0,
            statusBarHeight,
            binding.flPhotoPainterCropLayout.width,
            binding.flPhotoPainterCropLayout.height
        )
        // The full-screen capture is recycled once newBm has been cut from it.
        bitmap.recycle()
        binding.rlRootView.setBackgroundColor(Color.BLACK)
        binding.ivCropFullCover.setImageBitmap(newBm)
        binding.ivCropFullCover.visibility = View.VISIBLE
    }

    fun hideFullCover() {
        binding.ivCropFullCover.setImageBitmap(null)
        binding.ivCropFullCover.visibility = View.GONE
        binding.rlRootView.setBackgroundColor(Color.TRANSPARENT)
    }

    fun showCover(coverBitmap: Bitmap?) {
        // Preset-size mode pads only the left and right sides, by 29 dp each. Otherwise all four
        // sides get 14 dp, so the bitmap sits inset inside the crop area.
        if (viewModel.isPreSettingSize) {
            binding.ivCropCover.setPadding(
                DensityUtils.dip2px(this.appContext, 29f),
                0,
                DensityUtils.dip2px(this.appContext, 29f),
                0
            )
        } else {
            val padding: Int = DensityUtils.dip2px(this.appContext, 14f)
            binding.ivCropCover.setPadding(
                padding,
                padding,
                padding,
                padding
            )
        }
        binding.ivCropCover.setImageBitmap(coverBitmap)
        binding.rlRootView.setBackgroundColor(Color.BLACK)
        binding.ivCropCover.visibility = View.VISIBLE
        // The full cover is made invisible so that only this cover shows.
        binding.ivCropFullCover.visibility = View.INVISIBLE
    }

}
