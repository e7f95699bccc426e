/*
 * Remembers where the exported image for an export bean was written, keyed by
 * PainterInfoExportKeyBuilder.buildKey, so an identical export can reuse the file. cacheFilePath
 * stores a path only if the file exists. getCachedFilePath returns a path only if the file still
 * exists and can be opened; otherwise it returns null.
 */
package com.ixsatix.painter.editor.export.cache

import android.util.LruCache
import androidx.annotation.WorkerThread
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.painter.editor.export.PainterInfoExportBean
import java.io.FileInputStream

object PainterInfoExportFilePathCache {

    /**
     * 缓存导出的图片文件Path
     */
    private val mPainterInfo2FilePathMap: LruCache<String, String> by lazy { LruCache<String, String>(128) }

    @WorkerThread
    fun getCachedFilePath(painterInfoExportBean: PainterInfoExportBean): String? {
        val hash = PainterInfoExportKeyBuilder.buildKey(painterInfoExportBean)
        val cachedResult = mPainterInfo2FilePathMap.get(hash)
        // A file can exist but still fail to open, for example when it is not readable. In that
        // case null is returned and the stale entry stays in the map until it is evicted.
        if (cachedResult != null && FileUtils.isFileExists(cachedResult)) {
            // 确认文件可以读取
            try {
                val fis = FileInputStream(cachedResult)
                fis.close()
            } catch (e: Exception) {
                return null
            }
            return cachedResult
        }
        return null
    }

    @WorkerThread
    fun cacheFilePath(
        painterInfoExportBean: PainterInfoExportBean,
        filePath: String
    ) {
        val fileExists = FileUtils.isFileExists(filePath)
        if (!fileExists) return
        val hash = PainterInfoExportKeyBuilder.buildKey(painterInfoExportBean)
        mPainterInfo2FilePathMap.put(hash, filePath)
    }
}
