/*
 * Stand-in for the SLS APM SDK's editor tracker (a collector, not served and not rebuilt): start
 * writes to the log; no edit session is measured or uploaded, so there are no common params.
 */
package com.ixsatix.android.sls.apm.edit

import android.app.Application
import android.util.Log

class EditApmTracker private constructor() {
    fun start(application: Application) {
        Log.i(TAG, "start")
    }

    companion object {
        private const val TAG = "EditApmTracker"

        @JvmStatic
        val instance: EditApmTracker by lazy { EditApmTracker() }

        @JvmStatic
        fun getCommonParams(): Map<String, String> = emptyMap()
    }
}
