/*
 * Produces the filtered bitmap for an image-box element in two stages. First, the filterInfo
 * filter is rendered and blended over the source at the model's intensity. The rendered filter
 * bitmap is cached by source URL, filter URL and size. Second, an optional model filter is
 * applied: a GPU effect, a blur, or the filterType 2 filter. drawFilterBitmap blocks its caller
 * during the cache lookup and, when the media engine is not yet initialized, until its load
 * callback reports. Rendering is serialized on the FilterUtils class lock, while caching and
 * failure reporting run in a background task.
 */
package com.ixsatix.painter.editor.element.imagebox.render

import android.graphics.Bitmap
import android.graphics.Canvas
import com.ixsatix.analytics.android.sdk.analyticsa.PainterEditorWindLogUtils
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.FloatCompare
import com.ixsatix.foundations.sdk.core.HashUtils
import com.ixsatix.foundations.sdk.core.ImageUtils
import com.ixsatix.foundations.sdk.ext.launchTask
import com.ixsatix.foundations.sdk.ext.resumeSafely
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.painter.core.bitmap.BitmapUtils
import com.ixsatix.painter.core.cache.BitmapCacheManager
import com.ixsatix.painter.core.cache.key.BitmapCacheKey
import com.ixsatix.painter.core.graphics.GDCanvas
import com.ixsatix.painter.core.graphics.GDPaint
import com.ixsatix.painter.editor.R
import com.ixsatix.painter.editor.component.gpu.PhotoGPUImageUtil
import com.ixsatix.painter.editor.element.imagebox.model.ImageBoxElementModel
import com.ixsatix.painter.editor.util.FilterUtils
import com.ixsatix.painter.editor.util.ElementSizeUtil
import com.ixsatix.video.sdk.VideoManager
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

class ImageFilterInfoProcessor {

    /**
     * 滤镜渲染
     */
    fun drawFilterBitmap(
        elementModel: ImageBoxElementModel,
        bitmap: Bitmap,
        isGenerate: Boolean
    ): Bitmap? {
        Logger.log("zippo", "drawFilterBitmap start")
        var resultBitmap: Bitmap? = null
        val filterInfo = elementModel.filterInfo
        // Stage one runs only when filterInfo is present and intensity is non-zero; at 0 the
        // overlay would be fully transparent, so rendering is skipped.
        if (filterInfo != null && elementModel.hasFilterInfo() && !FloatCompare.isEqual(0.0F, filterInfo.intensity)) {
            // When the element has no URL, the default drawable's string stands in, so all
            // placeholder images share one cache identity.
            val originImgUrl = if (elementModel.url.isNullOrEmpty()) {
                ElementSizeUtil.buildResourceUri(IxsatixApplication.getContext(), R.drawable.editor_ic_imagebox_default).toString()
            } else {
                elementModel.url.toString()
            }
            // Width and height are part of the key, so the same image and filter at two sizes
            // occupy separate cache entries.
            val bitmapCacheKey = BitmapCacheKey(
                HashUtils.hash(originImgUrl + filterInfo.url),
                bitmap.width,
                bitmap.height
            )
            // The cache read is wrapped in runBlocking, so the calling thread waits for the
            // result.
            var filterBitmap: Bitmap? = runBlocking {
                val bitmapCacheItem = BitmapCacheManager.getInstance().getCache(bitmapCacheKey)
                val cachedBitmap = bitmapCacheItem?.getBitmap()
                return@runBlocking cachedBitmap
            }
            if (filterBitmap == null) {
                // Not cached: render the filter now, waiting for the media engine if it is not ready yet
                synchronized(FilterUtils::class.java) {
                    if (FilterUtils.isInitialized()) {
                        filterBitmap = FilterUtils.applyFilter(bitmap, elementModel)
                    } else {
                        // The lock stays held while waiting for loadXMedia, so concurrent callers
                        // block until the load reports.
                        runBlocking {
                            filterBitmap = drawFilterInfoWhenXMediaLoadSuccess(bitmap, elementModel)
                        }
                    }
                }
                // Results that FilterUtils.isFailed flags are reported rather than cached, so a
                // later call retries rendering.
                launchTask {
                    filterBitmap?.run {
                        if (!FilterUtils.isFailed(this)) {
                            BitmapCacheManager.getInstance()
                                .putBitmap(bitmapCacheKey, this, !isGenerate)
                        } else {
                            PainterEditorWindLogUtils.imageFilterRenderFail(
                                elementModel.filterId.toString(),
                                filterInfo.url
                            )
                        }
                    }
                }
            }
            filterBitmap?.run {
                if (elementModel.hasFilterInfo()) {
                    val canvas = GDCanvas(Canvas())
                    val paint = GDPaint()
                    paint.apply {
                        isAntiAlias = true
                        isFilterBitmap = true
                    }
                    // The blend target is a fresh bitmap with the source's size and config. The
                    // source is drawn first, then the filter bitmap on top at alpha intensity*255;
                    // for example, 0.6 gives alpha 153, a 60% mix.
                    resultBitmap =
                        BitmapUtils.createBitmap(
                            bitmap.width,
                            bitmap.height,
                            bitmap.config
                        )
                    canvas.canvas.setBitmap(resultBitmap)
                    canvas.canvas.drawBitmap(bitmap, 0f, 0f, paint)
                    paint.alpha =
                        ((filterInfo.intensity * 255).toInt())
                    canvas.canvas.drawBitmap(this, 0f, 0f, paint)
                }
            }
        }
        // Stage two starts from the blended result, or from the untouched source when stage one
        // produced nothing.
        if (elementModel.hasFilter()) {
            try {
                if (resultBitmap == null) {
                    resultBitmap = bitmap
                }
                resultBitmap = applyModelFilter(resultBitmap, elementModel)
            } catch (e: Exception) {
                PainterEditorWindLogUtils.drawFilterBitmapSizeError(
                    e.message,
                    Gson().toJson(elementModel)
                )
            }
        }
        return resultBitmap
    }

    private fun applyModelFilter(
        imgBitmap: Bitmap,
        model: ImageBoxElementModel
    ): Bitmap {
        // A filter with an effect takes priority. Otherwise filterType 1 blurs via doBlur with 10,
        // and 2 uses getZhiGanHeiFilter; any other type returns the input bitmap unchanged.
        model.filter?.let {
            if (it.hasEffect()) {
                return PhotoGPUImageUtil.getInstance()
                    .applyElementFilter(imgBitmap, it)
            }
        }
        if (model.filterType != 0) {
            if (model.filterType == 1) {
                return ImageUtils.doBlur(imgBitmap, 10, false)
            }
            if (model.filterType == 2) {
                return PhotoGPUImageUtil.getInstance().getZhiGanHeiFilter(imgBitmap)
            }
        }
        return imgBitmap
    }

    /**
     * 图片滤镜特效的加载
     */
    private suspend fun drawFilterInfoWhenXMediaLoadSuccess(
        srcBitmap: Bitmap,
        model: ImageBoxElementModel
    ): Bitmap? =
        suspendCancellableCoroutine { continuation ->
            VideoManager.loadXMedia { suc ->
                FilterUtils.setInitialized(suc)
                // The success flag is stored in FilterUtils, so later calls render directly
                // instead of loading again.
                if (suc) {
                    resumeSafely(
                        continuation,
                        FilterUtils.applyFilter(srcBitmap, model)
                    )
                } else {
                    // Resuming with null makes drawFilterBitmap skip the blend and go straight to
                    // stage two.
                    resumeSafely(continuation, null)
                }
            }
        }
}
