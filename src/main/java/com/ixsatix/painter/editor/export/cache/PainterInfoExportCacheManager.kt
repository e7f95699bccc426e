/*
 * Deletes the export working directories for the watermark and blurred-background outputs.
 * deleteCacheDir also empties PainterInfoWatermarkFilePathCache so it stops returning paths under
 * those directories, while deleteCacheDirs only deletes the files.
 */
package com.ixsatix.painter.editor.export.cache

import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.painter.editor.constant.EditorPaths

object PainterInfoExportCacheManager {

    private val cacheDirs = hashSetOf(
        EditorPaths.imageExportWaterMarkOuterPath,
        EditorPaths.imageExportWaterMarkOutlinePath,
        EditorPaths.imageExportWaterMarkOuterOutlinePath,
        EditorPaths.imageExportBlurBackgroundPath
    )

    @JvmStatic
    fun deleteCacheDir() {
        // The deletions are handed to CoroutineExt.bg. The cache clear below runs on the caller's
        // thread as soon as that call returns.
        CoroutineExt.bg {
            cacheDirs.forEach {
                FileUtils.deleteFile(it)
            }
        }
        PainterInfoWatermarkFilePathCache.clear()
    }

    @JvmStatic
    fun deleteCacheDirs() {
        cacheDirs.forEach {
            FileUtils.deleteFile(it)
        }
    }
}
