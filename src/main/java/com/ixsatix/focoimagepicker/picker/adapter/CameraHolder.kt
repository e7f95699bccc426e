/*
 * Grid holder for the camera tile: clicking the item view opens the camera, and layoutRes names
 * the layout PhotoAdapter inflates for it.
 */
package com.ixsatix.focoimagepicker.picker.adapter

import android.view.View
import com.ixsatix.focoimagepicker.R
import com.ixsatix.focoimagepicker.databinding.FipHolderCameraBinding

class CameraHolder(itemView: View) : BasebindingHolder<FipHolderCameraBinding>(itemView) {

    init {
        itemView.setOnClickListener(CameraClickListener(itemView))
    }

    companion object {
        val layoutRes = R.layout.fip_holder_camera
    }

}
