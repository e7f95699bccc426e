/*
 * Sums FileUtils.getFileSize over every path inside runSuspend, returning 0 for an empty list.
 */
package com.ixsatix.damfs

import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.ext.runSuspend

object DAMFSFileUtils {
    suspend fun calculateFilesSize(pathList: List<String>) = runSuspend {
        var size = 0L
        pathList.forEach {
            size += FileUtils.getFileSize(it)
        }
        return@runSuspend size
    }
}
