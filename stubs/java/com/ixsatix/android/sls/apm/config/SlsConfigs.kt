/*
 * Stand-in for the SLS log SDK's configs (a log collector, not served and not rebuilt): one for the
 * test environment, one for any other; each only names itself.
 */
package com.ixsatix.android.sls.apm.config

class SlsConfigs private constructor(val name: String) {
    companion object {
        @JvmStatic
        fun testConfig() = SlsConfigs("test")

        @JvmStatic
        fun defaultConfig() = SlsConfigs("default")
    }
}
