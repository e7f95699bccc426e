/*
 * Assigns image URLs to the elements of a list of PainterInfos and records each URL in
 * ElementImageUrlCache under the element's hash code. generate gathers every element and keeps
 * only those that need a URL and have no usable cached one. Each remaining element is processed in
 * order: it first tries to copy the renderer's disk-cached bitmap file into the export directory,
 * and otherwise exports the element to a new PNG. Each success sets the URL on the element and
 * persists it, and progress is reported after each element.
 */
package com.ixsatix.module.ttxs.imageedit.common.record

import android.graphics.Bitmap
import com.ixsatix.foundations.sdk.core.FileCopier
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.ext.resumeSafely
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.painter.core.cache.BitmapCacheManager
import com.ixsatix.painter.core.cache.key.ElementKey
import com.ixsatix.painter.core.element.hash.util.ElementUtils
import com.ixsatix.painter.core.paint.PainterExporter
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.core.paint.ExportListener
import com.ixsatix.painter.core.paint.export.ExportConfig
import com.ixsatix.painter.core.paint.export.GDElementExporter
import com.ixsatix.painter.core.utils.UrlUtils
import java.io.File
import java.util.UUID
import kotlinx.coroutines.suspendCancellableCoroutine

class ElementImageUrlGenerator {
    companion object {
        private const val TAG = "ElementImageUrlGenerator"
    }

    /**
     * 为所有 PainterInfo 中的元素导出 ImageUrl
     * 并记录到 ElementImageUrlCache
     * @param painterInfos PainterInfo 列表
     * @param onProgress 进度回调
     */
    suspend fun generate(
        painterInfos: List<PainterInfo>,
        onProgress: (progress: Float) -> Unit
    ) {
        val elementList = ArrayList<BaseElement>()
        for (painterInfo in painterInfos) {
            elementList.addAll(painterInfo.getAllElements(true))
        }
        val exportElementList = getNeedExportElementList(elementList)
        // With nothing to export, progress goes straight to 100 so the caller still sees
        // completion.
        if (exportElementList.isEmpty()) {
            onProgress(100.0f)
            return
        }
        for ((index, wrappedElement) in exportElementList.withIndex()) {
            Logger.log(TAG, "生成ImageUrl：第 $index 个")
            generateImageUrl(wrappedElement.element, wrappedElement.elementHashCode)
            // Progress is a percentage of the filtered list. For example, with 4 elements, index 1
            // reports 2 * 100 / 4 = 50.0 and the last reports 100.0.
            onProgress((index + 1) * 100.0f / exportElementList.size)
        }
    }

    /**
     * Each file under the export directory is named by the current time in milliseconds plus a
     * random UUID and ".png".
     */
    private fun buildImageFilePath() = PainterExporter.FORM_EXPORT_DIR +
            File.separator + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".png"

    private fun applyImageUrl(
        element: BaseElement,
        elementHashCode: String,
        imageUrl: String
    ) {
        // Persisting the URL here lets a later run find it through isExportNeeded and skip the
        // export.
        element.setImageUrl(imageUrl)
        ElementImageUrlCache.putImageUrl(elementHashCode, imageUrl)
    }

    /**
     * 导出 element，并生成 imageUrl
     *
     * @param element 需要导出的元素
     * @param elementHashCode 元素的 hashCode
     */
    private suspend fun exportElement(element: BaseElement, elementHashCode: String) {
        // 挂起协程，并等待导出完成
        suspendCancellableCoroutine<Boolean> { continuation ->
            val exportPath = buildImageFilePath()
            // The exporter is set to return no bitmap and not save to the album, so only the file
            // at exportPath is produced. The listener resumes the suspended coroutine with true on
            // success and false on error. The caller ignores this result, so a failed element just
            // keeps a null URL.
            GDElementExporter(
                element, ExportConfig.Builder()
                    .setExportPath(exportPath)
                    .setNeedBitmap(false)
                    .setSaveToAlbum(false)
                    .build()
            )
                .export(object : ExportListener<Bitmap> {
                    override fun onSuccess(bitmap: Bitmap?, path: String?) {
                        // A null path is sent through onError, so the element's URL is cleared and
                        // the coroutine still resumes instead of staying suspended.
                        if (path == null) {
                            onError(RuntimeException("导出地址为null"))
                            return
                        }
                        applyImageUrl(element, elementHashCode, path)
                        continuation.resumeSafely(true)
                    }

                    override fun onError(e: Exception) {
                        element.setImageUrl(null)
                        Logger.log(TAG, "导出失败：${e.message}")
                        continuation.resumeSafely(false)
                    }
                })
        }
    }

    /**
     * Pairs an element with its hash code so the code is computed once during filtering and reused
     * for the export.
     */
    data class WrappedBaseElement(val element: BaseElement, val elementHashCode: String)

    /**
     * 当前元素是否需要导出
     */
    private suspend fun isExportNeeded(element: BaseElement, elementHashCode: String): Boolean {
        ElementImageUrlCache.getImageUrl(elementHashCode)?.let { imageUrl ->
            // 本地缓存有 ImageUrl，且 ImageUrl 存在，直接返回 false
            if (!(UrlUtils.isValidUrl(imageUrl) && !FileUtils.exists(imageUrl))) {
                element.setImageUrl(imageUrl)
                return false
            }
            // ImageUrl 不存在，因此需要移除 ImageUrlCache
            ElementImageUrlCache.removeImageUrl(elementHashCode)
        }
        /**
         * Reached when nothing was cached or the cached entry was stale.
         */
        return true
    }

    /**
     * 获取需导出的元素列表（即本地无缓存）
     */
    private suspend fun getNeedExportElementList(elements: List<BaseElement>): List<WrappedBaseElement> {
        val exportElementList = ArrayList<WrappedBaseElement>()
        for (element in elements) {
            // Elements reporting no need are skipped entirely: they are neither checked against
            // the cache nor exported.
            if (!element.checkNeedGenerateImageUrl()) {
                continue
            }
            val elementHashCode = ElementUtils.getElementHashCode(element)
            Logger.log(TAG, "elementHashCode: $elementHashCode")
            if (isExportNeeded(element, elementHashCode)) {
                exportElementList.add(WrappedBaseElement(element, elementHashCode))
            }
        }
        return exportElementList
    }

    private suspend fun generateImageUrl(
        element: BaseElement,
        elementHashCode: String
    ) {
        val elementKey = ElementKey(false, element)
        // When BitmapCacheManager has a cached file for this element key, it is copied to a new
        // export path. Only a RecognizeResult counts as success, and its path becomes the URL. Any
        // other result, or no cached file, falls through to a full export.
        BitmapCacheManager.getInstance().getCacheFilePath(elementKey)?.let {
            val result = FileCopier.copyFile(it, buildImageFilePath())
            if (result is FileCopier.CopyResult.RecognizeResult) {
                Logger.log(TAG, "copy cache file from diskcache, path: ${result.path}")
                applyImageUrl(element, elementHashCode, result.path)
                return
            }
        }
        Logger.log(TAG, "need export")
        exportElement(element, elementHashCode)
    }
}
