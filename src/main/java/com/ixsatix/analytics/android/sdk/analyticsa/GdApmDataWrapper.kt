/*
 * Collects performance attributes in a single JSONObject and sends them as an APM event through
 * SensorsDataAPI. A companion factory creates the wrapper and fixes its module and log type.
 * Chained fill overloads then add attributes, each returning the same instance. sendLog finishes
 * the event by stamping module, event_name and log_type, tracking the object, and also logging it
 * in debug builds. The companion also forwards APM callback registration to RecognizeResult.
 */
package com.ixsatix.analytics.android.sdk.analyticsa

import com.ixsatix.analytics.android.sdk.SensorsDataAPI
import com.ixsatix.android.sls.apm.RecognizeResult
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.foundations.sdk.log.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * The predicate runs once, when fill is called, and not later when sendLog runs.
 */
private typealias PredicateBlock = () -> Boolean

class GdApmDataWrapper(val module: String, val eventName: String, val logType: String) {
    companion object {
        fun video(eventName: String): GdApmDataWrapper {
            return GdApmDataWrapper("video", eventName, "performance")
        }

        fun xMedia(eventName: String): GdApmDataWrapper {
            return GdApmDataWrapper("X-Media", eventName, "performance")
        }

        fun customLog(module: String, eventName: String, logType: String = "performance"): GdApmDataWrapper {
            return GdApmDataWrapper(module, eventName, logType)
        }

        fun flat(eventName: String): GdApmDataWrapper {
            return GdApmDataWrapper("flat", eventName, "performance")
        }

        /**
         * The call is forwarded to RecognizeResult as is; this class keeps no record of registered
         * callbacks.
         */
        fun registerXMediaApmDataCall(apmModule: String, eventName: String, call: (MutableMap<String, String>) -> Unit) {
            RecognizeResult.registerApmDataCall(apmModule, eventName, call)
        }

        fun unRegisterXMediaApmDataCall(apmModule: String, eventName: String, call: (MutableMap<String, String>) -> Unit) {
            RecognizeResult.unregisterApmDataCall(apmModule, eventName, call)
        }
    }

    /**
     * Every fill and sendLog write to this one object, and it is never cleared, so keys accumulate
     * and a later fill of the same key overwrites the earlier value.
     */
    val attributes: JSONObject = JSONObject()

    fun fill(map: Map<String, String>): GdApmDataWrapper {
        map.forEach { (key, value) ->
            attributes.put(key, value)
        }
        return this
    }

    fun fill(key: String, value: String?): GdApmDataWrapper {
        // JSONObject.put with a null value removes the key, so fill("a", null) deletes an earlier
        // "a" instead of storing null.
        attributes.put(key, value)
        return this
    }

    fun fill(key: String, value: () -> String): GdApmDataWrapper {
        // The lambda runs immediately, not lazily at send time.
        attributes.put(key, value.invoke())
        return this
    }

    @Throws(JSONException::class)
    fun fill(predicate: PredicateBlock = { true }, key: String, value: String?): GdApmDataWrapper {
        if (predicate.invoke()) {
            attributes.put(key, value)
        }
        return this
    }

    fun fill(predicate: PredicateBlock = { true }, map: Map<String, String>): GdApmDataWrapper {
        if (predicate.invoke()) {
            map.forEach { (key, value) ->
                attributes.put(key, value)
            }
        }
        return this
    }

    /*
     * 写入 module、event_name、log_type 后上报 APM 数据
     * */
    fun sendLog() {
        // These keys are written last, so they overwrite any module, event_name or log_type added
        // through fill; calling sendLog again resends every attribute collected so far.
        attributes.put("module", module)
        attributes.put("event_name", eventName)
        attributes.put("log_type", logType)

        // 日志上报
        SensorsDataAPI.sharedInstance().trackApm(attributes)

        // 日志输出
        val envManager: EnvironmentManager = EnvironmentManager.getInstance()
        if (envManager.isDebug()) {
            Logger.log("GdApmDataWrapper", attributes)
        }
    }
}
