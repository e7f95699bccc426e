/*
 * Measures edit-page startup from three marks: setStartTime, setPageInitTime and the pageLoadTime
 * given to reportStartup. It sends them as a video_edit_startup event with work_id, edit_mode and
 * any extras. setStartTime clears all state, and reportStartup zeroes startTime, so each start
 * yields at most one report.
 */
package com.ixsatix.video.clip.apm

import com.ixsatix.analytics.android.sdk.analyticsa.GdApmDataWrapper
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.android.sls.apm.edit.EditInfoProvider
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

/**
 * 视频编辑页第一帧渲染时间
 *
 */
object VideoEditSetupApm {

    private var startTime: Long = 0
    private var pageInitTime: Long = 0
    private val extras = mutableMapOf<String, String>()

    private fun validateTimes(renderPipelineLifecycle: Long):Boolean{
        // 判断时间是否正常，如果不正常抛异常，并直接退出此方法
        if (startTime > pageInitTime || renderPipelineLifecycle < pageInitTime) {
            if (EnvironmentManager.getInstance().isDebug()) {
                // debug环境，抛出异常
                throw RuntimeException(
                    "VideoEditSetupPerf: 上报参数异常,请检查video_edit_startup埋点参数数据"
                )
            }
            return false
        }
        return true
    }

    private fun reset(){
        startTime = 0
        pageInitTime = 0
        extras.clear()
    }

    fun putExtra(key: String, value: String): VideoEditSetupApm {
        extras[key] = value
        return this
    }

    fun observeFrameOnce(model: EditViewModel, frameCall: () -> Unit) {
        // frameCall is handed to the renderer's doOnNextFrame, so it runs when the renderer calls
        // it, not here.
        model.getRenderer().doOnNextFrame {
            frameCall()
        }
    }
    fun setPageInitTime(pageInitTime: Long = System.currentTimeMillis()) {
        this.pageInitTime = pageInitTime
    }

    fun reportStartup(editInfoProvider: EditInfoProvider, pageLoadTime: Long = System.currentTimeMillis()) {
        // E.g. start 1000, pageInit 1200 and pageLoad 1800 send page_init 200, page_load 600 and
        // duration 800.
        if (startTime <= 0 || !validateTimes(pageLoadTime)) return
        putExtra("work_id", editInfoProvider.workId)
        putExtra("edit_mode", editInfoProvider.editMode.value)
        GdApmDataWrapper.video("video_edit_startup")
            .fill("page_init", (pageInitTime - startTime).toString())
            .fill("page_load", (pageLoadTime - pageInitTime).toString())
            .fill("duration", (pageLoadTime - startTime).toString())
            .fill(extras)
            .sendLog()

        startTime = 0
    }

    fun setStartTime(start: Long = System.currentTimeMillis()) {
        reset()
        startTime = start
    }

}
