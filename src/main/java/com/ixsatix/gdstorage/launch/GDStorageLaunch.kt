/*
 * Each call to init builds a fresh GDStorageSizeAnalysis and calls its reportFileCacheSize once,
 * keeping no state between calls.
 */
package com.ixsatix.gdstorage.launch

import androidx.annotation.Keep
import com.ixsatix.gdstorage.analysis.GDStorageSizeAnalysis

@Keep
object GDStorageLaunch {
    fun init() {
        val gdStorageSizeAnalysis = GDStorageSizeAnalysis()
        gdStorageSizeAnalysis.logFileCacheSize()
    }
}
