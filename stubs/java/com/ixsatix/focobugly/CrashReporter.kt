/*
 * Stand-in for the crash reporting SDK behind CrashReportImpl (a crash collector, not served and
 * not rebuilt): caught exceptions are written to the log with the user they happened to; nothing
 * is uploaded.
 */
package com.ixsatix.focobugly

import android.app.Application
import android.util.Log

internal class CrashReporter {
    private var userId: String = ""

    fun init(application: Application, releaseVersion: String) {
        Log.i(TAG, "init $releaseVersion")
    }

    fun getConfig() {
    }

    fun postCatchedException(throwable: Throwable) {
        Log.w(TAG, "caught exception (user $userId)", throwable)
    }

    fun setUserId(userId: String) {
        this.userId = userId
    }

    private companion object {
        const val TAG = "CrashReporter"
    }
}
