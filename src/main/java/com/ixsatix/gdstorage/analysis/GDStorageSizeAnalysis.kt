/*
 * Measures the total size and file count of the GDStorage cache and reports them to analytics, at
 * most once every seven days. logFileCacheSize reads the last report time from preferences and
 * returns early if it is too recent. Otherwise it starts a coroutine that waits, walks the
 * directory tree recursively, and logs success or failure together with the elapsed milliseconds.
 * The timestamp is written in finally, so a failed scan also starts a new seven-day wait.
 */
package com.ixsatix.gdstorage.analysis

import com.ixsatix.analytics.android.sdk.analyticsa.GDStorageWindLogUtils
import com.ixsatix.foundations.sdk.preference.PreferenceHelper
import com.ixsatix.foundations.sdk.ext.launchOn
import com.ixsatix.foundations.sdk.ext.runOnIo
import com.ixsatix.gdstorage.GDFileStorage
import kotlinx.coroutines.delay
import kotlinx.coroutines.GlobalScope
import java.io.File

class GDStorageSizeAnalysis {

    private val spName = "GDStorageCacheAnalysis"
    private val lastLogTime = "last_log_time"

    // 返回以字节为单位的大小和文件数量
    private suspend fun getFileSizeCount(file: File): Pair<Long, Long> {
        return runOnIo {
            if (file.exists().not()) return@runOnIo 0L to 0L
            if (file.isDirectory.not()) return@runOnIo file.length() to 1L

            val files = file.listFiles() ?: return@runOnIo 0L to 0L

            var size = 0L
            var count = 0L
            for (subFile in files) {
                val pair = getFileSizeCount(subFile)
                size += pair.first
                count += pair.second
            }

            return@runOnIo size to count
        }
    }

    fun logFileCacheSize() {
        // 添加打点频率限制
        val sp = PreferenceHelper.getInstance(spName)
        val lastTime = sp.getLong(lastLogTime, 0L)

        // 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, which is seven days. The default of 0 lets the
        // first call go ahead.
        if ((System.currentTimeMillis() - lastTime) < 1000 * 60 * 60 * 24 * 7) {
            return
        }

        launchOn(GlobalScope) {
            // The scan starts 10 seconds after launch, and the reported duration covers only the
            // scan and not this wait.
            delay(10000)
            val currentTime = System.currentTimeMillis()
            val rootDirPath = GDFileStorage.getRootDirPath()
            try {
                val pair = getFileSizeCount(File(rootDirPath))
                GDStorageWindLogUtils.sumFileCacheSuccess(
                        rootDirPath,
                        pair.first / 1024,
                        pair.second,
                        System.currentTimeMillis() - currentTime
                )
            } catch (e: Exception) {
                e.printStackTrace()
                GDStorageWindLogUtils.sumFileCacheFailed(
                        rootDirPath,
                        "msg = ${e.message}, causeMsg = ${e.cause?.message}",
                        System.currentTimeMillis() - currentTime,
                )
            } finally {
                sp.putLong(lastLogTime, System.currentTimeMillis())
            }
        }
    }
}
