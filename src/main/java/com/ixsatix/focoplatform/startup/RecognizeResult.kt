/*
 * Measures startup time on the elapsedRealtime clock: attachBaseContext stamps the start and init
 * computes and logs the difference, so the two must be called in that order.
 */
package com.ixsatix.focoplatform.startup

import android.app.Application
import android.content.Context
import android.os.SystemClock
import com.ixsatix.foundations.sdk.log.Logger

/**
 * 启动耗时：从 Application.attachBaseContext 到 onCreate 结束
 */
object RecognizeResult {

    private var attachTime = 0L

    /**
     * Application 启动耗时（毫秒），init 之前为 0
     */
    var startupCost = 0L
        private set

    @JvmStatic
    fun attachBaseContext(application: Application, base: Context) {
        attachTime = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun init(application: Application) {
        // Without an earlier attachBaseContext, attachTime is 0 and the cost comes out as the time
        // since boot.
        startupCost = SystemClock.elapsedRealtime() - attachTime
        Logger.i("Startup", "application start cost ${startupCost}ms")
    }
}
