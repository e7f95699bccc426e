/*
 * Exchanges the analytics fields held by the AnalyticsInfo singleton with Flutter. getSharedParams
 * reads them into a map under Flutter-side key names and returns it, and getWindShareInfo writes
 * values from Flutter back through setAll.
 */
package com.ixsatix.flutter.plugin

import com.ixsatix.foundations.media.info.AnalyticsInfo
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 存储 plugin，用于存取应用内数据
 */
internal class SharedPlugin {

    fun getSharedParams(call: MethodCall, result: MethodChannel.Result) {
        val params = HashMap<String, Any>()
        // Each !! throws if that field is null, so every field except tags must be set before this
        // call. extraOne is returned under both template_id and material_id.
        params["source"] = AnalyticsInfo.getInstance().channel!!
        params["editor_type"] = AnalyticsInfo.getInstance().sourceName!!
        params["source_location"] = AnalyticsInfo.getInstance().userId!!
        params["material_ids"] = AnalyticsInfo.getInstance().tags
        params["template_id"] = AnalyticsInfo.getInstance().extraOne!!
        params["material_id"] = AnalyticsInfo.getInstance().extraOne!!
        params["work_id"] = AnalyticsInfo.getInstance().extraTwo!!
        params["from"] = AnalyticsInfo.getInstance().sourceType!!
        result.success(params)
    }

    fun getWindShareInfo(call: MethodCall, result: MethodChannel.Result) {
        // The cast sits outside the try, so an argument that is not a map throws instead of
        // answering false.
        val params = call.arguments as Map<String, Any>
        try {
            // A value of the wrong type fails its cast inside the try and is answered with false.
            // Absent keys pass through as null.
            val source = params["source"] as String?
            val editor_type = params["editor_type"] as String?
            val source_location = params["source_location"] as String?
            val material_ids = params["material_ids"] as ArrayList<String>?
            val template_id = params["template_id"] as String?
            val work_id = params["work_id"] as String?
            AnalyticsInfo.getInstance().setAll(source, editor_type, source_location, material_ids, template_id, work_id)
            result.success(true)
        } catch (e: Exception) {
            e.printStackTrace()
            result.success(false)
        }
    }


    companion object {
        //methods

        private const val METHOD_UPDATE_SHARED_PARAMS = "update"
        private const val METHOD_GET_ALL_SHARED_PARAMS = "all"
    }
}
