/*
 * Logs a failed setRendererElement call as a PainterCore WARN event. It records the element class
 * name and failure reason only when each is non-null, using the same GdLogDataWrapper chain as the
 * other loggers.
 */
package com.ixsatix.analytics.android.sdk.analyticsa

/*
 * PainterCore 模块日志上报
 * */
object PainterCoreWindLogUtils {
    /*
     * setRendererElement 失败
     *
     * @param element_class_name 元素类名
     * @param fail_reason 失败原因
     * */
    fun baseSetRendererElementFail(element_class_name: String?, fail_reason: String?) {
        val attributes = mutableMapOf<String, Any>()
        element_class_name?.let { attributes["element_class_name"] = it }
        fail_reason?.let { attributes["fail_reason"] = it }
        GdLogDataWrapper.newWrapper().module("PainterCore").logType("base_setRendererElement_fail").message("setRendererElement失败").level("WARN").attributes(attributes)
            .onTrackLog()
    }
}
