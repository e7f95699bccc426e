/*
 * Receives X-Media render-performance maps through the callback registered in init, buffers them,
 * and sends only the slowest one as a custom log with the common edit params. init must run first:
 * uploadOff starts at 1, so collect drops everything until the AB value is read. A batch is
 * flushed either when more than timeLimit ms have passed since the last upload or when it reaches
 * countLimit entries.
 */
package com.ixsatix.video.clip.apm

import android.app.Activity
import android.app.Application
import com.ixsatix.analytics.android.sdk.analyticsa.GdApmDataWrapper
import com.ixsatix.android.sls.apm.EditApmInfoOwner
import com.ixsatix.android.sls.apm.edit.EditApmTracker
import com.ixsatix.foundations.framework.activity.ActivityTracker as ActivityTracker2
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.shadowinterface.manager.ShadowManager

object FrameRenderApm : (MutableMap<String, String>) -> Unit {
    private var lastUploadTime = 0L;
    private var countLimit = 60;
    private var timeLimit = 2000;
    private var uploadOff = 1; // 当uploadOff>0时，不进行上报
    private val collectData = mutableListOf<MutableMap<String, String>>() // 待上传的列表

    fun init(application: Application) {
        // A non-numeric AB value makes toInt throw here.
        uploadOff = ShadowManager.getABBridge().getVariableValue("sdk_render_upload_off", "0").toInt()
        countLimit = ShadowManager.getABBridge().getVariableValue("sdk_render_upload_count_limit", "60").toInt()
        timeLimit = ShadowManager.getABBridge().getVariableValue("sdk_render_upload_time_limit", "2000").toInt()
        GdApmDataWrapper.registerXMediaApmDataCall("X-Media", "xmedia_render_performance", this)
    }

    fun collect(data: MutableMap<String, String>) {
        if (EnvironmentManager.getInstance().isDebug()) {
            Logger.debug("FrameRenderApm", data)
        }
        if (uploadOff > 0) return;
        val tmp = collectData
        // The time check runs before the new entry is added, so a stale batch is sent without it.
        synchronized(collectData) {
            if (System.currentTimeMillis() - lastUploadTime > timeLimit && tmp.isNotEmpty()) {
                flush()
            }
        }
        CoroutineExt.launchAsync {
            // 记录work_id
            val currentActivity: Activity? = ActivityTracker2.getCurrentActivity()
            if (currentActivity != null) {
                // work_id is written asynchronously into the map before it is queued. It
                // is empty when the current activity is not an EditApmInfoOwner and left unset
                // when there is no current activity.
                data["work_id"] = if (currentActivity is EditApmInfoOwner) (currentActivity as EditApmInfoOwner).editInfoForApm().workId else ""
            }
            synchronized(collectData) {
                collectData.add(data)
                if (collectData.size == countLimit) {
                    flush()
                }
            }
        }
    }

    // 上传时，上报最大耗时的一次
    private fun flush() {
        val realData = collectData.toList()
        // A batch with no usable duration is thrown away without sending anything.
        val maxInfo = pickMaxRenderEntry(realData) ?: run {
            collectData.clear()
            return
        }

        maxInfo["module"]?.let { category ->
            maxInfo["event_name"]?.let { eventId ->
                GdApmDataWrapper.customLog(category, eventId)
                    .fill(maxInfo)
                    .fill(EditApmTracker.getCommonParams())
                    .sendLog()
                // The batch is cleared and the timer restarted only when the chosen record has
                // both module and event_name.
                collectData.clear()
                lastUploadTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * 从批量数据中筛选出耗时最长的渲染记录
     */
    private fun pickMaxRenderEntry(source: List<Map<String, String>>): Map<String, String>? {
        var slowest: Map<String, String>? = source.firstOrNull { hasRenderDuration(it) }?.toMutableMap() ?: return null

        // E.g. durations 30, 120 and 80 pick the record with 120; on a tie the earlier record
        // stays.
        source.filter { hasRenderDuration(it) }.forEach { record ->
            val slowestTime = slowest?.get("xme_render_duration")?.toLong() ?: 0L
            val currentTime = record["xme_render_duration"]?.toLong() ?: 0L
            if (currentTime > slowestTime) {
                slowest = record
            }
        }
        return slowest
    }

    private fun hasRenderDuration(data: Map<String, String>): Boolean {
        return try {
            // Only a non-numeric value excludes a record; a record without the key passes and
            // compares as 0.
            data["xme_render_duration"]?.toLong()
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    override fun invoke(data: MutableMap<String, String>) {
        collect(data)
    }
}
