/*
 * Forwards every CrashReport call to one lazily built CrashReporter. After init, it sets a user
 * id: the device id when the user bridge reports 0, otherwise the numeric user id.
 */
package com.ixsatix.focobugly

import android.app.Application
import androidx.annotation.Keep
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DeviceUtils
import com.ixsatix.foundations.shadow.annotations.ShadowImplementation
import com.ixsatix.shadowinterface.infra.crash.CrashReport
import com.ixsatix.shadowinterface.manager.ShadowManager

@Keep
@ShadowImplementation("CrashReport")
class CrashReportImpl : CrashReport {
    /**
     * Built on first use, so whichever override runs first creates the reporter.
     */
    private val report by lazy { CrashReporter() }
    override fun getConfig() {
        report.getConfig()
    }

    override fun init(application: Application, id: String) {
        report.init(application, id)
        // Runs after report.init. For example, userId 0L gives the device id, while 12345L gives
        // "12345".
        setUserId(
            if (ShadowManager.getUserBridge().userId == 0) {
                // 未登录用户
                DeviceUtils.getDeviceId(IxsatixApplication.getContext())
            } else {
                // 已登录用户
                ShadowManager.getUserBridge().userId.toString()
            }
        )
    }

    override fun postCatchedException(thr: Throwable) {
        report.postCatchedException(thr)
    }

    override fun setUserId(userId: String) {
        report.setUserId(userId)
    }
}
