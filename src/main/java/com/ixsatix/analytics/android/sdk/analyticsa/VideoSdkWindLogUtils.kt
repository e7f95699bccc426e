/*
 * Forwards SDK monitoring data as one INFO record under the module "X-Media".
 */
package com.ixsatix.analytics.android.sdk.analyticsa

object VideoSdkWindLogUtils {
  fun dataTrace(data: Map<String, Any>, version_name: String?) {
    val attributes = linkedMapOf<String, Any>()
    // Copying into a new map leaves the caller's map unchanged.
    attributes.putAll(data)
    // Put after the copied entries, so it replaces any version_name already in data. For example,
    // data holding "a" with argument "b" sends "b", while a null argument keeps "a".
    if (version_name != null) { attributes["version_name"] = version_name }
    GdLogDataWrapper.newWrapper()
			.module("X-Media")
			.logType("data_trace")
			.message("SDK 数据监控埋点")
			.level("INFO")
			.attributes(attributes)
			.onTrackLog()
  }
}
