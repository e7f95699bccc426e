/*
 * Starts an image picker with a titled config and SlicerPickerCallback, launched from the given
 * context with request code 0.
 */
package com.ixsatix.module.ttxs.photoslicer

import android.app.Activity
import android.content.Context

import com.ixsatix.module.ImagePicker

import com.ixsatix.flutter.router.handler.FlutterRouteHandler

class SlicerRouteHandler : FlutterRouteHandler {
    override fun openImagePicker(context: Context, path: String, queryMap: Map<String, Any>): Boolean {
        val builder = ImagePicker.photoOptions(context)
            .setTitle(context.getString(R.string.slicer_image_picker_title))
            .setPickCallback(SlicerPickerCallback(context))
        // The context must be an Activity, or this cast throws.
        ImagePicker.of(builder).startPicker(context as Activity, 0)
        return false
    }
}
