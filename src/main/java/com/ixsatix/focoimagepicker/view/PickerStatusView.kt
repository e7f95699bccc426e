/*
 * A compound view inflated from a layout that shows one picker slot in one of six states.
 * setStatus stores the state, and updateState then resets the progress bar and mask, styles the
 * preview for matting or photo mode, and applies the per-state mask icon, border, image and delete
 * button. The default and selected states load previewPath, while LOADING and DONE load photoPath.
 * A tap on the delete button is forwarded to pickerStatusListener.
 */
package com.ixsatix.focoimagepicker.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.ixsatix.focoimagepicker.R
import com.ixsatix.focoimagepicker.databinding.FipViewPickerStatusBinding
import com.ixsatix.foundations.sdk.imageloader.ImageLoader
import com.ixsatix.foundations.uikit.widget.round.RLRoundLayout

class PickerStatusView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : RelativeLayout(context, attributeSet) {

    /**
     * The first four are idle states that show a preview; LOADING and DONE show the real photo.
     */
    enum class PickerStatus {
        MATTING_DEFAULT, MATTING_SELECT, PHOTO_DEFAULT, PHOTO_SELECT, LOADING, DONE
    }

    /**
     * 图片状态
     */
    private var status: PickerStatus = PickerStatus.PHOTO_DEFAULT

    private var deleteView: View

    private var preSelectedView: ImageView

    private var preSelectedLayout: RLRoundLayout

    private var maskView: MaskImageView

    private var progressBar: ProgressBar

    /**
     * 预览图路径
     */
    @Suppress("MemberVisibilityCanBePrivate")
    var previewPath: String? = null

    /**
     * 实际图片路径
     */
    var photoPath: String? = null

    /**
     * Gets onDelete when the delete view is tapped; if it is null, the tap does nothing.
     */
    var pickerStatusListener: PickerStatusListener? = null

    init {
        val binding = DataBindingUtil.inflate<FipViewPickerStatusBinding>(
            LayoutInflater.from(context),
            R.layout.fip_view_picker_status,
            this,
            true
        )
        deleteView = binding.ivDelete
        preSelectedView = binding.ivPreSelected
        preSelectedLayout = binding.vgPreSelected
        maskView = binding.ivMask
        progressBar = binding.progressbar

        // The click handler runs even while the button is hidden, but a GONE view cannot be
        // tapped.
        deleteView.setOnClickListener {
            pickerStatusListener?.onDelete()
        }
    }

    private fun loadPreviewImage() {
        // A null or blank preview path leaves whatever image the view already holds.
        if (!previewPath.isNullOrBlank()) {
            ImageLoader.getInstance().loadImage(previewPath, preSelectedView)
        }
    }

    private fun hideDeleteButton() {
        deleteView.visibility = View.GONE
    }

    private fun showDeleteButton(delay: Long) {
        if (delay == 0L) {
            deleteView.visibility = View.VISIBLE
        } else {
            // The status is checked when the delay ends, not when it is posted, so moving to an
            // idle state within the delay stops the button from appearing.
            postDelayed({
                if (status == PickerStatus.LOADING || status == PickerStatus.DONE) {
                    deleteView.visibility = View.VISIBLE
                }
            }, delay)
        }
    }

    /**
     * Reads the status field, so it must be set before this is called, as setStatus does.
     */
    private fun updateState(isMatting: Boolean) {
        // These resets cover DONE, which never shows the spinner or mask, and they also clear
        // leftovers from an earlier LOADING.
        progressBar.visibility = View.GONE
        maskView.visibility = View.GONE
        if (isMatting) {
            // Matting previews are scaled to fit inside the view over a matting background; photo
            // previews stay at natural size, centred on a flat gray background.
            preSelectedView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            preSelectedView.setBackgroundResource(R.drawable.fip_bg_matting)
        } else {
            preSelectedView.scaleType = ImageView.ScaleType.CENTER
            preSelectedView.setBackgroundColor(ContextCompat.getColor(context, R.color.fip_color_e6e6e6))
        }
        when (status) {
            PickerStatus.PHOTO_DEFAULT -> {
                maskView.setImageResource(R.drawable.fip_ic_state_default)
                maskView.showForeground = false
                maskView.visibility = View.VISIBLE
                preSelectedLayout.setStrokenColor(ContextCompat.getColor(context, R.color.fip_color_b6b6b6))
                preSelectedLayout.setStrokenWidth(2f)
                hideDeleteButton()
                loadPreviewImage()
            }
            PickerStatus.PHOTO_SELECT -> {
                maskView.setImageResource(R.drawable.fip_ic_state_select)
                maskView.showForeground = false
                maskView.visibility = View.VISIBLE
                preSelectedLayout.setStrokenColor(ContextCompat.getColor(context, R.color.black))
                preSelectedLayout.setStrokenWidth(4f)
                hideDeleteButton()
                loadPreviewImage()
            }
            PickerStatus.MATTING_DEFAULT -> {
                maskView.setImageResource(R.drawable.fip_ic_matting_gray)
                maskView.showForeground = false
                maskView.visibility = View.VISIBLE
                preSelectedLayout.setStrokenColor(ContextCompat.getColor(context, R.color.fip_color_b6b6b6))
                preSelectedLayout.setStrokenWidth(2f)
                hideDeleteButton()
                loadPreviewImage()
            }
            PickerStatus.MATTING_SELECT -> {
                maskView.setImageResource(R.drawable.fip_ic_matting)
                maskView.showForeground = false
                maskView.visibility = View.VISIBLE
                preSelectedLayout.setStrokenColor(ContextCompat.getColor(context, R.color.black))
                preSelectedLayout.setStrokenWidth(4f)

                hideDeleteButton()
                loadPreviewImage()
            }
            PickerStatus.LOADING -> {
                // With a blank photoPath, only the resets and mode styling above apply, so the
                // view shows no loading indicators.
                if (!photoPath.isNullOrBlank()) {
                    ImageLoader.getInstance().loadImage(photoPath, preSelectedView)
                    // A zero stroke removes the selection border while the real photo is shown.
                    preSelectedLayout.setStrokenWidth(0f)

                    // The delete button appears 2000 ms later, and only if the view is still
                    // loading or done by then.
                    showDeleteButton(2000)

                    maskView.visibility = View.VISIBLE
                    // Clears the state icon so the mask shows just its colour behind the progress
                    // bar.
                    maskView.setImageResource(0)
                    progressBar.visibility = View.VISIBLE
                }
            }
            PickerStatus.DONE -> {
                if (!photoPath.isNullOrBlank()) {
                    ImageLoader.getInstance().loadImage(photoPath, preSelectedView)
                    preSelectedLayout.setStrokenWidth(0f)

                    // Shows the delete button at once, with no delayed check.
                    showDeleteButton(0)
                }
            }
        }

    }

    fun setStatus(isMatting: Boolean, status: PickerStatus) {
        // The status must be stored before updateState, because that method branches on this
        // field.
        this.status = status
        updateState(isMatting)
    }

    interface PickerStatusListener {
        fun onDelete()
    }
}
