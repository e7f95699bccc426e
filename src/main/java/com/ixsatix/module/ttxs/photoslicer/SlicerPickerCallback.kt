/*
 * When nothing is picked, the picker activity is finished. Otherwise the "/image_slicer" Flutter
 * page opens with the first picked path as "url".
 */
package com.ixsatix.module.ttxs.photoslicer

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.ixsatix.flutter.router.FlutterRouter
import com.ixsatix.module.imagepicker.picker.callback.SelectCompleteListener

import java.util.HashMap

class SlicerPickerCallback(private val context: Context) : SelectCompleteListener {
    override fun completeSelect(activity: Activity, list: MutableList<String>?) {
        if (list.isNullOrEmpty()) {
            activity.finish()
            return
        }

        // Only the first pick is used. If it is empty, nothing opens and the activity stays.
        if (!TextUtils.isEmpty(list[0])) {
            val args: HashMap<String, Any> = HashMap()
            args["url"] = list[0]
            FlutterRouter.openPage(context, "/image_slicer", args)
        }
    }

}
