/*
 * Finishes a main image load. It checks that the result still matches the model's url, records the
 * natural size when it was unknown, and shrinks the bitmap when it is wider than the element
 * needs. Every path ends in loader.resumeWithBitmap, so the continuation resumes once, with null
 * for failures or stale results.
 */
package com.ixsatix.painter.editor.element.imagebox.render

import android.graphics.Bitmap
import android.graphics.Matrix
import android.text.TextUtils
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.painter.core.bitmap.PainterBitmapUtils
import com.ixsatix.painter.editor.common.ImageLoadCallback
import com.ixsatix.painter.editor.element.imagebox.model.ImageBoxElementModel
import kotlinx.coroutines.CancellableContinuation
import kotlin.math.roundToInt

internal class ImageBitmapCallback(
    private val cont: CancellableContinuation<Bitmap?>,
    private val loader: ImageBoxBitmapLoader,
    private val url: String,
    private val naturalWidth: Float,
    private val naturalHeight: Float,
    private val original: Boolean,
    private val model: ImageBoxElementModel,
    private val needsSize: Boolean
) : ImageLoadCallback() {

    override fun onFailure(reason: String?) {
        super.onFailure(reason)
        loader.resumeWithBitmap(cont, model, null, url)
    }

    override fun onSuccess(bitmap: Bitmap) {
        super.onSuccess(bitmap)
        loader.log("image bitmap 加载完成", original)
        // If the model's url changed while loading, the result is stale and resumes as null.
        // Resource URIs, meaning the default placeholder, are always accepted.
        if (url.startsWith("android.resource://") || TextUtils.equals(model.url, url)) {
            loader.log("image bitmap 判断是否直接使用原图", original)
            // needsSize false means the model already had a valid natural size, so no measuring or
            // downscaling happens.
            if (!needsSize) {
                // 自然尺寸有效时直接使用原图
                loader.resumeWithBitmap(cont, model, bitmap, url)
                return
            }
            //判断是否需要压缩
            loader.log("image bitmap 计算是否需要压缩", original)
            val bitmapWidth = bitmap.width
            val bitmapHeight = bitmap.height
            val naturalWidth = bitmap.width.toFloat()
            val naturalHeight = bitmap.height.toFloat()
            model.adaptNoImageNaturalSize(naturalWidth, naturalHeight)
            // Release loads, or a NaN globalScale, use a factor of 1, so the limit is the
            // element's own width and height.
            val globalScaleRatio = if (original || model.globalScale.isNaN()) 1f else model.globalScale
            val limitedAreaWidth = (model.width * globalScaleRatio).roundToInt()
            val limitedAreaHeight = (model.height * globalScaleRatio).roundToInt()
            val foreSize = intArrayOf(limitedAreaWidth, limitedAreaHeight)
            PainterBitmapUtils.limitSize(foreSize, 4000000f)
            // Example: element width 500 at globalScale 2 gives 1000. If limitSize leaves that
            // width, a 4000x3000 bitmap gets ratio 0.25 and becomes 1000x750.
            val ratio = foreSize[0] * 1f / naturalWidth
            // Ratios of 1 or more keep the bitmap as is, so images are never upscaled. NaN comes
            // from 0/0 and is treated the same way.
            if (ratio >= 1 || ratio.isNaN()) {
                //不需要压缩
                loader.resumeWithBitmap(cont, model, bitmap, url)
                return
            }
            // 接下来开始压缩图片
            loader.log("image bitmap 开始压缩", original)
            val matrix = Matrix().apply {
                postScale(ratio, ratio)
            }
            val compressedWidth = (bitmapWidth * ratio).roundToInt()
            val compressedHeight = (bitmapHeight * ratio).roundToInt()
            var zippedBm: Bitmap? = null

            // A ratio small enough to round either side to 0 produces no scaled bitmap, and the
            // load resumes with null.
            if (compressedWidth > 0 && compressedHeight > 0) {
                Logger.info("zippo", "create originBitmap")
                zippedBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            }
            if (zippedBm != null) {
                loader.resumeWithBitmap(cont, model, zippedBm, url)
            } else {
                loader.resumeWithBitmap(cont, model, null, url)
            }
        } else {
            loader.resumeWithBitmap(cont, model, null, url)
        }
    }
}
