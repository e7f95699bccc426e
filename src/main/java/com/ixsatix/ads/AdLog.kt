package com.ixsatix.ads

import android.util.Log

/**
 * Log output of the AdMob managers, under one "[GD_ADS]" tag.
 */
object AdLog {
    fun log(tag: String, msg: String) {
        Log.d("[GD_ADS]", "$tag: $msg")
    }
}
