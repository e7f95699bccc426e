/*
 * Measures the disk space numbers DiskCollectManager reports: the device's total and free space,
 * and the space the app takes in its external files folder and in its data folder, each with the
 * milliseconds the measuring took. state is 1 once all were measured, -1 when measuring failed.
 */
package com.ixsatix.android.apm.collect

import android.content.Context
import android.os.Environment
import android.os.StatFs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal object DiskSpaceCollector {

    class DiskSpaceStats {
        var deviceDiskTotalSpace = 0L
        var deviceDiskTotalSpaceDuration = 0L
        var deviceDiskFreeSpace = 0L
        var deviceDiskFreeSpaceDuration = 0L
        var appExternalStorageSpace = 0L
        var appExternalStorageSpaceDuration = 0L
        var appDataStorageSpace = 0L
        var appDataStorageSpaceDuration = 0L
        var state = 0
    }

    suspend fun collect(context: Context, stats: DiskSpaceStats) = withContext(Dispatchers.IO) {
        try {
            val dataDir = Environment.getDataDirectory()
            timed({ StatFs(dataDir.path).totalBytes }) { size, time ->
                stats.deviceDiskTotalSpace = size
                stats.deviceDiskTotalSpaceDuration = time
            }
            timed({ StatFs(dataDir.path).availableBytes }) { size, time ->
                stats.deviceDiskFreeSpace = size
                stats.deviceDiskFreeSpaceDuration = time
            }
            timed({ folderSize(context.getExternalFilesDir(null)?.parentFile) }) { size, time ->
                stats.appExternalStorageSpace = size
                stats.appExternalStorageSpaceDuration = time
            }
            timed({ folderSize(context.filesDir.parentFile) }) { size, time ->
                stats.appDataStorageSpace = size
                stats.appDataStorageSpaceDuration = time
            }
            stats.state = 1
        } catch (e: Exception) {
            stats.state = -1
        }
    }

    private inline fun timed(measure: () -> Long, result: (Long, Long) -> Unit) {
        val start = System.currentTimeMillis()
        val size = measure()
        result(size, System.currentTimeMillis() - start)
    }

    private fun folderSize(folder: File?): Long {
        if (folder == null || !folder.exists()) return 0L
        return folder.walkTopDown().filter { it.isFile }.sumOf { it.length() }
    }
}
