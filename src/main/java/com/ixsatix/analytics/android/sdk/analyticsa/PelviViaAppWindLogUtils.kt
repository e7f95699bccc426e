/*
 * Logs a failed template detail request as a PelviViaApp event at level INFO. templateId is
 * always recorded, while type and msg are recorded only when they are non-null.
 */
package com.ixsatix.analytics.android.sdk.analyticsa

/**
 * App 模块日志上报
 */
object PelviViaAppWindLogUtils {
    /**
     * 模版详情请求失败
     *
     * @param templateId 模版id
     * @param type 类型
     * @param msg 错误信息
     */
    fun requestTemplateDetailFailed(templateId: Long, type: String?, msg: String?) {
        val attributes = mutableMapOf<String, Any>()
        attributes["templateId"] = templateId
        type?.let { attributes["type"] = it }
        msg?.let { attributes["msg"] = it }
        GdLogDataWrapper.newWrapper().module("PelviViaApp").logType("request_template_detail_failed").message("模板详情请求失败").level("INFO").attributes(attributes)
            .onTrackLog()
    }
}
