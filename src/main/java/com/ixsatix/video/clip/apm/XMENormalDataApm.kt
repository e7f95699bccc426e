/*
 * Forwards eight general X-Media engine events to APM. registerCallbacks subscribes this object to
 * each event, and every map delivered reaches reportData through invoke and is resent under its
 * own event_name.
 */
package com.ixsatix.video.clip.apm

import com.ixsatix.analytics.android.sdk.analyticsa.GdApmDataWrapper
import com.ixsatix.android.sls.apm.edit.EditApmTracker

object XMENormalDataApm : (MutableMap<String, String>) -> Unit {
    fun registerCallbacks() {
        // All registrations use the X-Media category; an event not listed here never reaches
        // reportData.
        GdApmDataWrapper.registerXMediaApmDataCall("X-Media", "xmedia_load_start", this)
        GdApmDataWrapper.registerXMediaApmDataCall("X-Media", "xmedia_load_success", this)
        GdApmDataWrapper.registerXMediaApmDataCall("X-Media", "xmedia_load_failed", this)
        GdApmDataWrapper.registerXMediaApmDataCall("X-Media", "xme_start_engine", this)
        GdApmDataWrapper.registerXMediaApmDataCall("X-Media", "xme_file_format_info", this)
        GdApmDataWrapper.registerXMediaApmDataCall("X-Media", "xme_hw_decoder", this)
        GdApmDataWrapper.registerXMediaApmDataCall("X-Media", "xme_hw_encoder", this)
        GdApmDataWrapper.registerXMediaApmDataCall("X-Media", "xme_exception_report", this)
    }

    fun reportData(data: Map<String, String>) {
        // Maps without an event_name are dropped.
        val eventName = data["event_name"] ?: return
        GdApmDataWrapper.xMedia(eventName)
            .fill(data)
            .fill({ eventName == "xme_exception_report" }, EditApmTracker.getCommonParams())
            .sendLog()
    }

    override fun invoke(data: MutableMap<String, String>) {
        reportData(data)
    }
}
