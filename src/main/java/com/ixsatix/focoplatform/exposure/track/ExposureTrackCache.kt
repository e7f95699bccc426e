/*
 * Keeps the shared record of reported ids per group. Clearing a group lets its ids report again,
 * and logging only happens when debugEnabled is set.
 */
package com.ixsatix.focoplatform.exposure.track

import android.util.Log

/**
 * group -> (id -> 上报记录)
 */
internal val cache by lazy { HashMap<String, HashMap<String, ExposureCompleteData>>() }

/**
 *  清除缓存
 */
fun clearGroup(group: String) {
    logIfDebug("clearGroupCompleteData ->" + group)
    cache.remove(group)
}
fun log(msg: String) {
    logIfDebug(msg)
}

private fun logIfDebug(msg: String) {
    if (debugEnabled) {
        Log.i("GdTrack", msg)
    }
}
