/*
 * Caches watermark image paths keyed by the painter's scale, width and height, so painters with
 * the same dimensions share one watermark file. Only paths to existing files are stored or
 * returned. PainterInfoExportCacheManager.deleteCacheDir calls clear after scheduling deletion of
 * the watermark directories.
 */
package com.ixsatix.painter.editor.export.cache

import android.util.LruCache
import androidx.annotation.WorkerThread
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.MD5Utils
import com.ixsatix.painter.core.model.PainterInfo

object PainterInfoWatermarkFilePathCache {

    /**
     * 缓存水印文件Path
     */
    private val mWatermarkFilePathMap: LruCache<String, String> by lazy { LruCache<String, String>(128) }

    /**
     * For scale 1.5, width 1080 and height 1920 the hashed text is
     * "scale:1.5,width:1080,height:1920". Floats print with a decimal part, so a scale of 1 gives
     * "scale:1.0".
     */
    private fun buildCacheKey(
        scale: Float,
        width: Int,
        height: Int
    ) = MD5Utils.convertMd5("scale:$scale,width:$width,height:$height")

    fun clear() {
        mWatermarkFilePathMap.evictAll()
    }

    @WorkerThread
    fun getFilePath(painterInfo: PainterInfo): String? {
        val cacheKey = buildCacheKey(
            painterInfo.scale, painterInfo.width, painterInfo.height
        )
        // If the file has been deleted, null is returned but the entry is kept until it is
        // evicted, overwritten by cacheFilePath, or removed by clear.
        val cachedResult = mWatermarkFilePathMap.get(cacheKey) ?: return null
        val fileExists = FileUtils.isFileExists(cachedResult)
        if (!fileExists) {
            return null
        }
        return cachedResult
    }

    @WorkerThread
    fun cacheFilePath(
        painterInfo: PainterInfo,
        filePath: String
    ) {
        val fileExists = FileUtils.isFileExists(filePath)
        if (!fileExists) return
        val cacheKey = buildCacheKey(
            painterInfo.scale, painterInfo.width, painterInfo.height
        )
        mWatermarkFilePathMap.put(cacheKey, filePath)
    }
}
