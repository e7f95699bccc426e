/*
 * Serves as the base for export tasks: it holds the export request, the listener and the log
 * record, and offers shared steps that subclasses combine inside doExport. The constructor keeps
 * the caller's bean only as a cache key and exposes a deep copy as exportBean, so the task can
 * change it without touching the caller's object. The helpers check free space before writing,
 * copy the finished file into the album directory and start a media scan. They also record the
 * output path under the original bean, so cachedFilePath can return it later.
 */
package com.ixsatix.painter.editor.export

import android.content.Context
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.ImageUtils
import com.ixsatix.foundations.sdk.ext.launchCoroutine
import com.ixsatix.foundations.sdk.system.RuntimeStats
import com.ixsatix.foundations.sdk.imageloader.ImageLoaderManager
import com.ixsatix.painter.editor.R
import com.ixsatix.painter.editor.export.cache.PainterInfoExportCacheManager
import com.ixsatix.painter.editor.export.cache.PainterInfoExportFilePathCache
import com.ixsatix.painter.editor.export.util.ExportFileHelper

abstract class BasePainterInfoExporter(
    mExportBean: PainterInfoExportBean,
    mExportListener: ExportListener,
    mExportLogBean: ExportLogBean
) {
    /**
     * Deep copy of the constructor bean; every helper reads this one.
     */
    val exportBean: PainterInfoExportBean
    /**
     * The caller's own bean, used only as the key for the file path cache; it is declared nullable
     * but is always assigned in init.
     */
    private val originalExportBean: PainterInfoExportBean?

    val exportListener: ExportListener
    val exportLogBean: ExportLogBean
    /**
     * Subclasses set this to false to stop cacheExportPath from recording the output.
     */
    protected var cacheFileEnabled = true

    /**
     * 执行导出任务
     */
    abstract suspend fun doExport(): ExportResult?

    /**
     * 所需存储空间
     */
    abstract val requiredDiskSize: Int

    /**
     * 当前导出任务是否视频导出
     *
     * @return 是：返回true，非：返回false
     */
    protected val isVideoExport: Boolean
        get() = exportBean.exportType == "video"

    /**
     * Null when no path is cached for the original bean.
     */
    protected val cachedFilePath: String?
        get() = originalExportBean?.let {
            PainterInfoExportFilePathCache.getCachedFilePath(it)
        }

    init {
        originalExportBean = mExportBean
        exportListener = mExportListener
        exportBean = mExportBean.deepCopy()
        exportLogBean = mExportLogBean
    }

    /**
     * 检查磁盘可用空间
     */
    protected fun checkDiskSpace() {
        // 只有存到相册才判断可用空间
        if (!exportBean.isExportToAlbum) {
            return
        }
        // This check only warns: if space is still short after clearing caches, a toast is shown
        // but nothing is thrown, so the export goes on. Any error raised here is only logged.
        try {
            val diskSize = RuntimeStats.getAvailableDiskSize()
            val requiredSize = requiredDiskSize.toLong()
            // 存储空间不足检查
            if (diskSize < requiredSize) {
                // Frees space by deleting the export cache directories and the image loader cache
                // before measuring again.
                PainterInfoExportCacheManager.deleteCacheDirs()
                ImageLoaderManager.getInstance().clearCache(IxsatixApplication.getContext())
            }
            // 删除缓存之后再次校验存储空间是否足够
            if (RuntimeStats.getAvailableDiskSize() < requiredSize) {
                val context: Context = IxsatixApplication.getContext()
                val message: String =
                    context.resources.getString(R.string.image_export_no_enough_disk_storage)
                ToastHelper.show(message)
            }
        } catch (e: Throwable) {
            Logger.debug("PainterInfoImageExporter", e.message)
        }
    }

    /**
     * 保存到相册
     *
     * @param cacheFilePath 缓存文件路径
     */
    protected fun saveToAlbum(cacheFilePath: String) {
        if (exportBean.isExportToAlbum) {
            val cacheFileName = FileUtils.getFileName(cacheFilePath)
            // The extension starts at the first dot of the name, so a.b.mp4 gives .b.mp4, and a
            // name without a dot gives an empty extension.
            val index = cacheFileName.indexOf('.')
            val ext = if (index == -1) "" else cacheFileName.substring(index)
            // The album file is named with the current time in milliseconds followed by the cache
            // file's extension, inside exportDir.
            var exportAlbumPath =
                exportBean.exportDir + System.currentTimeMillis() + ext
            var movedToAlbum = ExportFileHelper.copyFile(cacheFilePath, exportAlbumPath)
            // If copying to the album path fails, falls back to copyFileWithName with only the new
            // file name, and uses the path it reports if there is one.
            if (!movedToAlbum) {
                val newFileName = FileUtils.getFileName(exportAlbumPath)
                val copyResult = ExportFileHelper.copyFileWithName(cacheFilePath, newFileName)
                movedToAlbum = copyResult.isSuccess
                if (movedToAlbum) {
                    copyResult.newPath?.let { exportAlbumPath = it }
                }
            }
            // The media scan runs only when one of the two copies succeeded.
            if (movedToAlbum) {
                notifyUpdateSysMediaDatabase(exportAlbumPath)
            }
        }
    }

    /**
     * 更新系统数据库
     */
    protected fun notifyUpdateSysMediaDatabase(fileName: String) {
        // 图片扫描添加相册
        launchCoroutine {
            // The scan runs in a coroutine, so the caller returns before the media store is
            // updated; the export type picks the video or image scanner.
            if (isVideoExport) {
                ImageUtils.scanVideoFile(IxsatixApplication.getContext(), fileName)
            } else {
                ImageUtils.scanImageFile(IxsatixApplication.getContext(), fileName)
            }
        }
    }

    /**
     * 缓存导出的本地文件
     *
     * @param exportImagePath 导出图片文件路径
     */
    protected fun cacheExportPath(exportImagePath: String) {
        if (originalExportBean != null && cacheFileEnabled) {
            PainterInfoExportFilePathCache.cacheFilePath(originalExportBean, exportImagePath)
        }
    }
}
