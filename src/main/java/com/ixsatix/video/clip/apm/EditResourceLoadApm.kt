/*
 * Times one resource load for an edit scene and reports it as a gd_resource_load video APM event.
 * Callers call setLoadStart first, then setLoadEnd with the outcome. Values passed to addExtra are
 * sent with every report from this instance.
 */
package com.ixsatix.video.clip.apm

import com.ixsatix.analytics.android.sdk.analyticsa.GdApmDataWrapper
import com.ixsatix.android.sls.util.FileUtil
import com.ixsatix.foundations.sdk.ext.CoroutineExt

class EditResourceLoadApm(val scene: String) {

    enum class State(var value: Int){
        LOAD_SUCCESS(1),
        LOAD_FAIL(0),
        LOAD_CANCEL(2)
    }

    private val extras = mutableMapOf<String, String>()

    private var loadStartTime: Long = 0

    fun addExtra(key: String, value: String): EditResourceLoadApm {
        extras[key] = value
        return this
    }

    fun setLoadEnd(
        path: String?,
        state: State,
        workId: String,
        editMode: String,
        end: Long = System.currentTimeMillis()
    ) {
        // Nothing is reported unless setLoadStart ran first; e.g. a start of 1000 and an end of
        // 1350 send a duration of 350.
        if (loadStartTime <= 0) return
        val start = loadStartTime
        // The start is cleared before the log is sent, so a second setLoadEnd reports
        // nothing until setLoadStart runs again.
        loadStartTime = 0

        CoroutineExt.launchAsync {
            val fileInfo = FileUtil.parseFileInfoFromPath(path)
            GdApmDataWrapper.video("gd_resource_load")
                .fill("scene", scene)
                .fill("page", "video_edit")
                .fill("duration", (end - start).toString())
                .fill("size", fileInfo.size)
                .fill("ext", fileInfo.ext)
                .fill("work_id", workId)
                .fill("edit_mode", editMode)
                .fill("state", state.value.toString())
                .fill(extras)
                .sendLog()
        }
    }

    fun setLoadStart(time: Long = System.currentTimeMillis()) {
        loadStartTime = time
    }

}
