/*
 * Collects disk space statistics at most once a week and reports them as one APM log. startCollect
 * checks a remote switch and the stored sample time. Ten seconds later it starts collection into
 * the shared diskStats and schedules a fallback upload one minute out. Whichever finishes first
 * uploads: collection cancels the pending fallback, and the uploaded flag stops a late collection
 * from sending again. Every upload stores the current time, so later starts within seven days do
 * nothing.
 */
package com.ixsatix.android.apm.collect

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.ixsatix.analytics.android.sdk.analyticsa.GdApmDataWrapper
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.foundations.sdk.preference.PreferenceHelper
import com.ixsatix.shadowinterface.manager.ShadowManager

/**
 * 磁盘空间收集
 *
 */
object DiskCollectManager {

    private var application: Application? = null

    /**
     * 最终结果
     */
    private val diskStats = DiskSpaceCollector.DiskSpaceStats()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set by the first upload, so collection finishing after the fallback timer does not send a
     * second log.
     */
    private var uploaded = false

    private val upLoadTask: () -> Unit = {
        uploaded = true
        sendDiskInfo()
        saveSampleTime()
    }

    /**
     * 同一个 Runnable 用于延迟上报和取消延迟上报
     */
    private val upLoadRunnable = Runnable { upLoadTask.invoke() }

    /**
     * Converts each size and its measuring duration in diskStats to a string and sends them as one
     * custom APM log.
     */
    private fun sendDiskInfo() {
        GdApmDataWrapper.customLog("apm", "app_disk_info_collect")
                .fill("device_disk_total_space", diskStats.deviceDiskTotalSpace.toString())
                .fill("device_disk_total_space_duration", diskStats.deviceDiskTotalSpaceDuration.toString())
                .fill("device_disk_free_space", diskStats.deviceDiskFreeSpace.toString())
                .fill("device_disk_free_space_duration", diskStats.deviceDiskFreeSpaceDuration.toString())
                .fill("app_external_storage_space", diskStats.appExternalStorageSpace.toString())
                .fill("app_external_storage_space_duration", diskStats.appExternalStorageSpaceDuration.toString())
                .fill("app_data_storage_space", diskStats.appDataStorageSpace.toString())
                .fill("app_data_storage_space_duration", diskStats.appDataStorageSpaceDuration.toString())
                .fill("state", diskStats.state.toString())
                .sendLog()
    }

    /**
     * 开始收集
     *
     * @param application
     */
    fun startCollect(application: Application) {
        this.application = application
        // Remote variable that defaults to "1", so collection is on unless it returns 0; a
        // non-numeric value makes toInt throw.
        val isOn = ShadowManager.getABBridge()
                .getVariableValue("gdmobile_apm_disk_stat", "1")
                .toInt()
        if (isOn == 0) {
            return
        }
        // Returns early when the last upload was less than seven days ago.
        if (!isSampleExpired()) {
            return
        }
        mainHandler.postDelayed({
            // Collection fills diskStats; if no upload has happened yet, it cancels the fallback
            // and uploads at once.
            CoroutineExt.launchCoroutine {
                DiskSpaceCollector.collect(application, diskStats)
                if (!uploaded) {
                    mainHandler.removeCallbacks(upLoadRunnable)
                    upLoadTask.invoke()
                }
            }
            // Fallback posted right after collection starts: after 60 s it uploads whatever
            // diskStats holds, even if collection is unfinished.
            mainHandler.postDelayed(
                    upLoadRunnable,
                    /*
                     * 最多延迟一分钟
                     */
                    60 * 1000
            )
        }, /*
         * 初始化之后几秒开始收集
         */
        10 * 1000)
    }

    /**
     * 判断上次的数据上传是否已经超过一周
     *
     * @return true 已过期
     */
    private fun isSampleExpired(): Boolean {
        // Without a stored application the sample counts as not expired, so nothing is scheduled.
        if (application == null) {
            return false
        }
        val oldSampleTime = PreferenceHelper.getInstance().getLong("sp_key_gd_mobile_disk_stat_sample", 0L)
        // Seven days is 604,800,000 ms. A missing key reads as 0, so a first run always counts as
        // expired.
        return System.currentTimeMillis() - oldSampleTime >= 7 * 24 * 60 * 60 * 1000
    }

    /**
     * 保存上次数据上报的时间戳，用来计算采样
     *
     */
    private fun saveSampleTime() {
        // The timestamp is saved only when an application is present, matching the check in
        // isSampleExpired.
        if (application == null) {
            return
        }
        PreferenceHelper.getInstance().putLong("sp_key_gd_mobile_disk_stat_sample", System.currentTimeMillis())
    }
}
