/*
 * Dispatches a named call from web content to a native object found purely by reflection, and
 * caches that object under the full call name. A name is either "method" or "module/method". The
 * method part selects a lookup class whose static fields give the expected module and the
 * implementing class name. The implementation must declare methodName(String, Function1), which
 * receives the data as a string together with the callback.
 */
package com.ixsatix.module.ttxs.webview.web.js.base

import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.ttxs.webview.web.js.JsBridgeHelper

object WebBridgeInvoker {

    private val jsBridgeCache: HashMap<String, Any?> by lazy {
        HashMap<String, Any?>()
    }

    /**
     * 调用web传过来的功能
     *
     * @param bridgeName  功能名称
     * @param data        数据
     * @param callback    功能调用之后的异步回调
     * @return 是否调用成功
     */
    fun invokeBridge(bridgeName: String, data: Any?, callback: (Any) -> Unit): Boolean {
        // A cache hit skips every reflective lookup, including the module check, so one instance
        // serves all later calls with the same name.
        var bridge = jsBridgeCache[bridgeName]
        try {
            val contains = bridgeName.contains("/")
            val split = bridgeName.split("/")
            // For "application/getAppVersion", split gives ["application", "getAppVersion"], so
            // the lookup class is Web + getAppVersion and "application" must equal its static
            // moduleName.
            val methodName = if (contains) {
                split[1]
            } else {
                split[0]
            }
            if (bridge == null) {
                val clazz = Class.forName("com.ixsatix.web.bridge.Web$methodName")
                if (contains) {
                    val moduleNameField = clazz.getDeclaredField("moduleName")
                    val moduleName = moduleNameField.get(null)
                    if (split[0] != moduleName) {
                        Logger.e("WebBridgeInvoker", "js bridge $bridgeName is not implemented")
                        return false
                    }
                }
                val implClassNameField = clazz.getDeclaredField("implClassName")
                val implClassName = implClassNameField.get(null)
                // A non-String implClassName leaves bridge null, so nothing is cached and the call
                // reports false.
                if (implClassName is String) {
                    bridge = Class.forName(implClassName).newInstance()
                    jsBridgeCache[bridgeName] = bridge
                }
            }
            if (bridge != null) {
                val invoke = bridge.javaClass.getDeclaredMethod(methodName, String::class.java, Function1::class.java)
                invoke.invoke(bridge, JsBridgeHelper.toDataString(data), callback)
                return true
            }
        } catch (e: Exception) {
            Logger.e("WebBridgeInvoker", "js bridge $bridgeName is not implemented")
        }
        return false
    }

}
