/*
 * Builds the JSON argument strings passed to Flutter pages. Every public getter differs only in
 * the type tag it passes to toFlutterJson.
 */
package com.ixsatix.module.ttxs.imageedit.util

import android.app.Activity
import com.ixsatix.shadowinterface.beans.image.ImageEditFlutterModel
import com.ixsatix.shadowinterface.beans.image.toJson

/**
 * Flutter 入参生成相关逻辑。
 */
object ImageEditJsonFactory {

    @JvmStatic
    fun getMaterialStoreJson(activity: Activity): String {
        return activity.toFlutterJson("material_store")
    }

    @JvmStatic
    fun getMattingEditJson(activity: Activity): String {
        return activity.toFlutterJson("matting_edit")
    }

    @JvmStatic
    fun getMattingJson(activity: Activity): String {
        return activity.toFlutterJson("matting")
    }

    @JvmStatic
    fun getErasureJson(activity: Activity): String {
        return activity.toFlutterJson("erasure")
    }

    /**
     * Wraps the tag and the activity's hashCode in an ImageEditFlutterModel and serializes it with
     * toJson, so calls for the same activity carry the same hash value.
     */
    private fun Activity.toFlutterJson(flutterType: String) =
            ImageEditFlutterModel(
                    flutterType,
                    this.hashCode()
            ).toJson()
}
