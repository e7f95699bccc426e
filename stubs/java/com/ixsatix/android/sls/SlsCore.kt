/*
 * Stand-in for the SLS log SDK's core (a log collector, not served and not rebuilt): setup keeps
 * the config it is given and writes it to the log; nothing is uploaded.
 */
package com.ixsatix.android.sls

import android.content.Context
import android.util.Log
import com.ixsatix.android.sls.apm.config.SlsConfigs

class SlsCore private constructor() {
    var config: SlsConfigs? = null
        private set

    fun setup(context: Context, config: SlsConfigs) {
        this.config = config
        Log.i(TAG, "setup ${config.name}")
    }

    companion object {
        private const val TAG = "SlsCore"

        @JvmStatic
        val instance: SlsCore by lazy { SlsCore() }
    }
}
