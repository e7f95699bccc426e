/*
 * Cell for one pre-selected slot that shows its preview, its photo and its matting status through
 * PickerStatusView. bindFile picks the photo path and a PickerStatus. The status depends on
 * whether the slot has a media file, whether it is selected, the matting progress, and whether the
 * adapter marked it as the next slot. Deleting from the status view removes the slot's media from
 * the shared MediaViewModel, cancels its matting task and clears PickerResultHolder.
 */
package com.ixsatix.focoimagepicker.picker.adapter

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ixsatix.focoimagepicker.PickerResultHolder
import com.ixsatix.focoimagepicker.R
import com.ixsatix.focoimagepicker.databinding.FipHolderPrePicBinding
import com.ixsatix.focoimagepicker.picker.MattingListenerRegistry
import com.ixsatix.focoimagepicker.picker.model.FocoMediaFile
import com.ixsatix.focoimagepicker.picker.viewModel.MediaViewModel
import com.ixsatix.focoimagepicker.view.PickerStatusView
import com.ixsatix.focoimagepicker.view.PickerStatusView.PickerStatus
import com.ixsatix.foundations.framework.ext.getViewModel

class PrePicHolder(itemView: View) : BasebindingHolder<FipHolderPrePicBinding>(itemView) {
    private var mediaViewModel: MediaViewModel? = null

    init {
        itemView.context.let {
            if (it is FragmentActivity) {
                mediaViewModel = it.getViewModel(MediaViewModel::class.java)
            }
        }
        binding.pickerStatusView.pickerStatusListener = object : PickerStatusView.PickerStatusListener {

            override fun onDelete() {
                mediaViewModel?.let {
                    // Uses the holder's adapter position as the index into the view model's
                    // selection.
                    val mediaFile = it.removeSelectedMedia(absoluteAdapterPosition)
                    val task = mediaFile?.getMattingTask()
                    if (mediaFile != null && task != null) {
                        (itemView.context as? FragmentActivity)?.let { activity->
                            MattingListenerRegistry.cancelMatting(activity, task)
                        }
                    }
                }
                // Runs on every delete, even when there is no view model or task.
                PickerResultHolder.clear()
            }
        }
    }

    /**
     * Empty slots map isPreSelect and isSelected to one of four MATTING or PHOTO states. Filled
     * slots show LOADING while selected with progress below 100, and DONE otherwise. Example: a
     * filled, selected slot at progress 40 gives LOADING.
     */
    private fun getPickerStatus(data: FocoMediaFile, isPreSelect: Boolean): PickerStatus {
        if (data.mediaFile == null) {
            if (isPreSelect && data.isSelected) {
                return PickerStatus.MATTING_SELECT
            } else if (!isPreSelect && data.isSelected) {
                return PickerStatus.MATTING_DEFAULT
            } else if (isPreSelect && !data.isSelected) {
                return PickerStatus.PHOTO_SELECT
            } else if (!isPreSelect && !data.isSelected) {
                return PickerStatus.PHOTO_DEFAULT
            }
        } else {
            //完成
            if (data.isSelected && data.progress < 100) {
                return PickerStatus.LOADING
            }
            return PickerStatus.DONE
        }
        return PickerStatus.PHOTO_DEFAULT
    }

    fun bindFile(data: FocoMediaFile?, isPreSelect: Boolean) {
        if (data == null) return
        //1.抠图view
        binding.pickerStatusView.previewPath= data.previewPath
        // Only a successful matting supplies photoPath; otherwise the original media path is
        // shown, which is null for an empty slot.
        if(data.getMattingStatus() == FocoMediaFile.MattingStatus.MATTING_STATUS_SUCCESS){
            binding.pickerStatusView.photoPath = data.photoPath
        }else{
            binding.pickerStatusView.photoPath = data.mediaFile?.path
        }
        binding.pickerStatusView.setStatus(
            isMatting = data.isSelected, status = getPickerStatus(data, isPreSelect)
        )
    }


    companion object {
        val res = R.layout.fip_holder_pre_pic
    }
}
