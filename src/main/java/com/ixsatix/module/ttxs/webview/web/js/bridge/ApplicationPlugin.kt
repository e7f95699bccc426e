/*
 * Replies to the getAppVersion web call with a JSON object whose "version" key holds the app
 * version as text.
 */
package com.ixsatix.module.ttxs.webview.web.js.bridge

import androidx.annotation.Keep
import com.ixsatix.annotations.WebCall
import com.ixsatix.annotations.WebPlugin
import com.ixsatix.module.common.configs.AppConfig
import org.json.JSONException
import org.json.JSONObject

@Keep
@WebPlugin(moduleName = "application")
class ApplicationPlugin {

    /**
     * The (String, callback) signature is what WebBridgeInvoker looks up by reflection; the data
     * argument is ignored here.
     */
    @WebCall
    fun getAppVersion(data: String, callback: (Any) -> Unit) {
        val result = JSONObject()
        try {
            result.put("version", "" + AppConfig.getInstance().appVersion)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        callback(result)
    }

}
