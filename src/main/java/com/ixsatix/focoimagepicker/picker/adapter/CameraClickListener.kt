/*
 * Click handler that opens the camera from the item view's context, and does nothing when that
 * context is not an Activity.
 */
package com.ixsatix.focoimagepicker.picker.adapter

import android.app.Activity
import android.view.View
import com.ixsatix.focoimagepicker.picker.FocoCameraManager

internal class CameraClickListener(private val itemView: View) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        (itemView.context as? Activity)?.let {
            FocoCameraManager.getInstance().openCamera(it)
        }
    }
}
