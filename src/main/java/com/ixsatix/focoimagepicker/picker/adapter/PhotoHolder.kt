/*
 * Grid cell for one photo that toggles the photo's selection in the shared MediaViewModel and
 * shows its selection order. bindMediaFile stores the file, loads the thumbnail with Glide and
 * calls bindSelectState. While the file is selected, the cell observes the selected list so its
 * number follows later changes, and it stops observing once the file is deselected or the cell
 * leaves the window. The view model exists only when the context is a FragmentActivity, which the
 * bind and click paths both require.
 */
package com.ixsatix.focoimagepicker.picker.adapter

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.ixsatix.focoimagepicker.R
import com.ixsatix.focoimagepicker.databinding.FipHolderPhotoBinding
import com.ixsatix.focoimagepicker.picker.model.FocoMediaFile
import com.ixsatix.focoimagepicker.picker.viewModel.MediaViewModel
import com.ixsatix.foundations.framework.ext.getViewModel
import com.ixsatix.module.imagepicker.data.MediaFile

class PhotoHolder(itemView: View) : BasebindingHolder<FipHolderPhotoBinding>(itemView) {
    private var mediaFile: MediaFile? = null
    private lateinit var mediaVM: MediaViewModel

    init {
        itemView.context.let {
            if (it is FragmentActivity) {
                mediaVM = it.getViewModel(MediaViewModel::class.java)
            }
        }
        itemView.addOnAttachStateChangeListener(object : android.view.View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: android.view.View) {
                mediaFile?.let {
                    bindSelectState(it)
                }
            }

            override fun onViewDetachedFromWindow(view: android.view.View) {
                if (::mediaVM.isInitialized) {
                    mediaVM.selectedMediaList.removeObserver(mediaObserver)
                }
            }
        })
        itemView.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View?) {
                mediaFile?.let {
                    mediaVM.selectMedia(it)
                }
                // Rebinding right after the selection change refreshes the number at once rather
                // than waiting for the observer.
                bindMediaFile(mediaFile)
            }

        })
    }

    fun bindMediaFile(mediaFile: MediaFile?) {
        mediaFile?.let {
            this.mediaFile = it
            // Order numbers are hidden in single-template mode.
            binding.pickerImageView.showNum = !mediaVM.isSingleTemplate
            Glide.with(itemView.context).load(it.path).into(binding.pickerImageView)
            bindSelectState(mediaFile)
            val label = mediaFile.label
            //显示抠图icon
            val ivLabelFoco = binding.ivLabelFoco
            // A label of -1 shows the cutout icon.
            if (label == -1) {
                ivLabelFoco.visibility = android.view.View.VISIBLE
            } else {
                ivLabelFoco.visibility = android.view.View.GONE
            }
        }
    }

    private fun bindSelectState(mediaFile: MediaFile) {
        val index = mediaVM.indexOfMedia(mediaFile)
        // Example: the third item in the selection has index 2 and shows 3.
        if (index != -1) {
            binding.pickerImageView.num = index + 1
            itemView.context.let {
                if (it is FragmentActivity && itemView.isAttachedToWindow) {
                    mediaVM.selectedMediaList.observe(it, mediaObserver)
                }
            }
        } else {
            binding.pickerImageView.clearNum()
            mediaVM.selectedMediaList.removeObserver(mediaObserver)
        }
    }

    /**
     * Re-evaluates this cell on every selection change, so numbers shift when an earlier item is
     * removed.
     */
    private val mediaObserver = Observer<ArrayList<FocoMediaFile>> {
        mediaFile?.let {
            bindSelectState(it)
        }
    }

    companion object {
        val layoutRes = R.layout.fip_holder_photo
    }

}
