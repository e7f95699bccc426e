/*
 * Post-processes analytics payloads by numeric type. Event payloads are forwarded to Firebase one
 * record at a time, with AB config tags added. Data payloads get the network country code written
 * into each record's attributes. In debug mode a payload holds one record under data; otherwise it
 * holds a batch under list. Other type values are ignored, and JSON errors are printed and
 * swallowed.
 */
package com.ixsatix.focoplatform.track

import android.content.Context
import android.text.TextUtils
import android.telephony.TelephonyManager
import com.ixsatix.analytics.android.sdk.IWindDataProcess
import com.ixsatix.analytics.android.sdk.SensorsDataAPI
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.shadowinterface.manager.ShadowManager
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * 统一处理埋点，增加一些公共字段
 */
class SensorsDataProcessor : IWindDataProcess {

    companion object {
        private const val TYPE_EVENT = 0
        private const val TYPE_DATA = 1
    }

    /**
     * Read once, on first use, from the telephony service's network country ISO. It stays null if
     * the context or the service is missing.
     */
    private val countryCode by lazy {
        IxsatixApplication.getContext()?.getSystemService(Context.TELEPHONY_SERVICE)
            .let { it as? TelephonyManager }
            ?.networkCountryIso
    }

    override fun onDataProcess(type: Int, content: JSONObject) {
        when (type) {
            TYPE_EVENT -> processEvent(content)
            TYPE_DATA -> addCountryCodeToData(content)
        }
    }

    /**
     * Edits content in place; the returned object is the same instance, and onDataProcess ignores
     * it.
     */
    private fun addCountryCodeToData(content: JSONObject): JSONObject {
        try {
            SensorsDataAPI.sharedInstance(IxsatixApplication.getContext()).apply {
                if (isDebugMode) {
                    if (content.has("data")) {
                        content.getJSONObject("data").addCountryCode()
                    }
                } else {
                    if (content.has("list")) {
                        val array = content.getJSONArray("list")
                        if (array.length() > 0) {
                            for (i in 0 until array.length()) {
                                array.getJSONObject(i).addCountryCode()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // An exception ends the loop, so the records after a malformed one are left unchanged.
            e.printStackTrace()
        }
        return content
    }

    private fun processEvent(content: JSONObject) {
        try {
            SensorsDataAPI.sharedInstance(IxsatixApplication.getContext()).apply {
                if (isDebugMode) {
                    if (content.has("data")) {
                        trackFirebaseEvent(content.getJSONObject("data"))
                    }
                } else {
                    if (content.has("list")) {
                        val array = content.getJSONArray("list")
                        if (array.length() > 0) {
                            for (i in 0 until array.length()) {
                                trackFirebaseEvent(array.getJSONObject(i))
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Forwards a tracked event and its parameters to Firebase.
     */
    private fun trackFirebaseEvent(content: JSONObject): Boolean {
        // A record needs both event and event_id; if either is missing, nothing is sent and false
        // is returned.
        if (!content.has("event")) {
            return false
        }
        val event = content.getString("event")
        if (!content.has("event_id")) {
            return false
        }
        val eventId = content.getString("event_id")
        val env = content.optString("env")
        val parameters: HashMap<String, Any> = hashMapOf("event_id" to eventId)

        if (!TextUtils.isEmpty(env)) {
            parameters["env"] = env
        }

        val userId = content.getString("user_id")
        if (!TextUtils.isEmpty(userId)) {
            parameters["user_id"] = userId
        }

        val attributes = content.optJSONObject("attributes")
        attributes?.apply {
            // addAbTags changes the attributes object inside the payload itself. Only detail
            // entries become Firebase parameters, so the tags are not sent in parameters.
            addAbTags()
            optJSONObject("detail")
                ?.let {
                    for (key in it.keys()) {
                        // Each detail value is read as a string, and empty ones are skipped. A
                        // detail key equal to event_id, env or user_id overwrites that parameter.
                        val value = it.getString(key)
                        if (!TextUtils.isEmpty(value)) {
                            parameters[key] = value
                        }
                    }
                }
        }

        ShadowManager.getFirebaseBridge().event(event, parameters)
        return true
    }

    /**
     * 增加国家码公共参数
     */
    private fun JSONObject.addCountryCode(): Boolean {
        // A missing or empty country code leaves the record untouched and returns false.
        if (countryCode.isNullOrEmpty()) {
            return false
        }
        // Existing attributes get country_code added; otherwise a new attributes object holding
        // only country_code is attached.
        optJSONObject("attributes")?.put("country_code", countryCode) ?: JSONObject().apply {
            put("country_code", countryCode)
            this@addCountryCode.put("attributes", this)
        }
        return true
    }

    /**
     * 增加 ab_tags 公共参数
     */
    private fun JSONObject.addAbTags() {
        // For each config entry, such as key exp with value b, the string exp_b is appended to
        // ab_tags, which is created when first needed. Existing tags are kept, so a record
        // processed twice gets duplicates.
        ShadowManager.getFirebaseBridge().allConfigValue()?.takeIf { it.isNotEmpty() }?.forEach { (key, value) ->
            val tags = if (has("ab_tags")) {
                getJSONArray("ab_tags")
            } else {
                JSONArray().also { put("ab_tags", it) }
            }
            tags.put("${key}_${value}")
        }
    }
}
