/*
 * Stand-in for the SLS APM SDK's data-call registry (a collector, not served and not rebuilt): the
 * app registers callbacks for the performance data of the native media engine; the engine does not
 * run here, so no data ever arrives.
 */
package com.ixsatix.android.sls.apm

object RecognizeResult {
    private val calls = HashMap<String, MutableList<(MutableMap<String, String>) -> Unit>>()

    @JvmStatic
    @Synchronized
    fun registerApmDataCall(apmModule: String, eventName: String, call: (MutableMap<String, String>) -> Unit) {
        calls.getOrPut("$apmModule/$eventName") { mutableListOf() }.add(call)
    }

    @JvmStatic
    @Synchronized
    fun unregisterApmDataCall(apmModule: String, eventName: String, call: (MutableMap<String, String>) -> Unit) {
        calls["$apmModule/$eventName"]?.remove(call)
    }
}
