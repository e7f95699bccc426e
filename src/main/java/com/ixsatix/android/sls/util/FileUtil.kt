/*
 * Reads a file's extension and size off the IO context, and returns empty strings for both when
 * the path is null or reading throws.
 */
package com.ixsatix.android.sls.util

import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.ext.withIoContext
import java.io.File
import java.io.FileInputStream

internal object FileUtil {
    data class FileInfo(val ext: String, val size: String)

    suspend fun suspendParseFileInfoFromPath(path: String?): FileInfo = withIoContext {
        if (path != null) {
            try {
                val cacheFile = File(path)
                val ext = FileUtils.getFileExtension(path) ?: cacheFile.extension
                // size in KB
                val size = FileInputStream(cacheFile).use { it.available() / 1024 }.toString()
                // The size is whole kilobytes from available() with integer division, so 1536
                // bytes gives "1" and any file under 1024 bytes gives "0".
                return@withIoContext FileInfo(ext, size)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        FileInfo("", "")
    }
}
