/*
 * Draws a picture-in-picture clip on the edit track, with a thumbnail icon and up to three status
 * badges for mute, reverse and speed. bindModel lets the base view apply the model first, then
 * loads the thumbnail, then posts updateControls so the badges are fitted after layout.
 * isControlVisible decides each badge against the width left inside the slider's center area, in a
 * fixed order: mute, then reverse, then speed. A badge whose own width plus the widths before it
 * no longer fits is hidden. Deselecting the view refreshes the badges as if the slider were
 * closed.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.i
import com.bumptech.glide.load.resource.bitmap.v
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.capability.PathCapability
import com.ixsatix.video.clip.edit.coat.element.media.ImageElement
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.databinding.ViewEditPipBinding
import kotlin.jvm.JvmOverloads

class EditPipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    EditMaterialView(context, attrs, defStyleAttr) {

    private val binding = ViewEditPipBinding.inflate(LayoutInflater.from(context), this)

    override val imageContainer: RelativeLayout
        get() = binding.imageContainer

    override val sliderView: EditMaterialSliderView
        get() = binding.materialSliderView

    override fun hideHintLayout() {
        binding.hintLayout.visibility = View.GONE
    }

    override fun showHintLayout() {
        binding.hintLayout.visibility = View.VISIBLE
    }

    override fun bindModel(model: ElementCoat, viewModel: EditViewModel, scale: Float, stickerTrackCount: Int) {
        super.bindModel(model, viewModel, scale, stickerTrackCount)

        binding.iconView.setCornerRadius(DensityUtils.dpToPx(2), 3)

        // ImageElement is tested before PathCapability, so an element that matches both only takes
        // the first request.
        if (model is ImageElement) {
            Glide.with(binding.iconView)
                .n(model.path)
                .p(0)
                .w0(i(), v(DensityUtils.dpToPx(2)))
                .into(binding.iconView)
        } else if (model is PathCapability) {
            Glide.with(binding.iconView)
                .b()
                .S0(model.path)
                .w0(i(), v(DensityUtils.dpToPx(2)))
                .into(binding.iconView)
        }

        // This is posted so it runs after layout, when sliderCenter has a real width. The slider's
        // current visibility is passed as openSlider.
        post { updateControls(model, sliderView.visibility == View.VISIBLE) }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Only deselection refreshes here, with openSlider false, so no 32dp handle width is held
        // back. A non-image model hides every badge.
        if (!selected) post { updateControls(model, false) }
    }

    /**
     * Returns whether the given badge view should show for this model. Any view that is not one of
     * the three badges, and any model that is not an ImageElement, gives false.
     */
    private fun isControlVisible(model: ElementCoat, view: View, openSlider: Boolean): Boolean {
        if (model !is ImageElement) return false

        // 滑块展开时手柄的宽度
        val detachSliderWidth = if (openSlider) DensityUtils.dpToPx(32) else 0
        // 可用于显示按钮的宽度
        val detachSliderAreaWidth = if (sliderView.binding.sliderCenter.width > 0) {
            // Example at density 2 with sliderCenter 200px and the slider open: 200 - 64 - 8
            // leaves 128px for badges.
            sliderView.binding.sliderCenter.width - detachSliderWidth - DensityUtils.dpToPx(4)
        } else {
            // If sliderCenter has not been laid out yet (width 0), space counts as unlimited, so
            // every badge the model needs is shown.
            Int.MAX_VALUE
        }

        // 显示静音按钮
        val needShowMute = model.isMute()
        // 显示反向按钮
        val needReverseMute = model.isReverse()
        // 显示倍速按钮
        val needSpeedMute = model.getSpeed() != 1F

        // 静音的宽度
        val muteWidth = if (needShowMute) DensityUtils.dpToPx(16) + DensityUtils.dpToPx(2) else 0
        // 反向的宽度
        val reverseWidth = if (needReverseMute) DensityUtils.dpToPx(16) + DensityUtils.dpToPx(2) else 0
        // 倍速的宽度
        val speedWidth = if (needSpeedMute) DensityUtils.dpToPx(32) + DensityUtils.dpToPx(2) else 0

        // Widths add up in order, and a badge the model does not need counts as 0 so later badges
        // move up. At density 2: mute 36, reverse 36, speed 68. With 128px, mute (36) and reverse
        // (72) fit, but speed needs 140 and is hidden.
        return when (view) {
            binding.muteView -> {
                // 空间不足，直接隐藏
                if (detachSliderAreaWidth <= muteWidth) {
                    false
                } else {
                    needShowMute
                }
            }
            binding.reverseView -> {
                // 空间不足，直接隐藏
                if (detachSliderAreaWidth <= muteWidth + reverseWidth) {
                    false
                } else {
                    needReverseMute
                }
            }
            binding.speedView -> {
                // 空间不足，直接隐藏
                if (detachSliderAreaWidth <= muteWidth + reverseWidth + speedWidth) {
                    false
                } else {
                    needSpeedMute
                }
            }
            else -> false
        }
    }

    // 画中画刷新通用按钮的显示逻辑
    private fun updateControls(model: ElementCoat?, openSlider: Boolean) {
        if (model is ImageElement) {
            binding.muteView.visibility = if (isControlVisible(model, binding.muteView, openSlider)) View.VISIBLE else View.GONE
            binding.reverseView.visibility = if (isControlVisible(model, binding.reverseView, openSlider)) View.VISIBLE else View.GONE
            binding.speedView.visibility = if (isControlVisible(model, binding.speedView, openSlider)) View.VISIBLE else View.GONE
            // The label is set even when the badge is hidden; a speed of 1.5 reads "1.5x".
            binding.speedView.text = "${model.getSpeed()}x"
        } else {
            binding.muteView.visibility = View.GONE
            binding.reverseView.visibility = View.GONE
            binding.speedView.visibility = View.GONE
        }
    }
}
