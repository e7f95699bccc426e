/*
 * Loads the bitmaps an image box element needs: the main image, the mask and the effect images.
 * Each load turns the callback-based EditorSDK image loader into a suspending call by handing the
 * coroutine continuation to a callback class in this package, which resumes it later.
 * ImageBitmapCallback sends its result back through resumeWithBitmap, so the main image gets the
 * ARGB_8888 conversion before it resumes. The release flag chooses between the model's
 * width/height and its display size, and it also turns on debug logging. createFillBitmap is a
 * separate helper that builds a solid background in the model's fill color.
 */
package com.ixsatix.painter.editor.element.imagebox.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.bumptech.glide.Glide
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.core.ColorUtils
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.foundations.sdk.ext.resumeWithValue
import com.ixsatix.painter.core.bitmap.BitmapUtils
import com.ixsatix.painter.core.utils.DebugUtils
import com.ixsatix.painter.editor.R
import com.ixsatix.painter.editor.core.editor.EditorSDK
import com.ixsatix.painter.editor.element.imagebox.model.ImageBoxElementModel
import com.ixsatix.painter.editor.util.ElementSizeUtil
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * image loader for [ImageBoxElementModel]
 */
class ImageBoxBitmapLoader {

    private val tag = "ImageBoxBitmapLoader"

    /**
     * @param release true 使用 width，false 使用 displayWidth
     */
    private fun ImageBoxElementModel.width(release: Boolean): Float {
        return if (release) width else displayWidth
    }

    /**
     * @param release true 使用 height，false 使用 displayHeight
     */
    private fun ImageBoxElementModel.height(release: Boolean): Float {
        return if (release) height else displayHeight
    }

    /**
     * Messages are written only for release loads while debug mode is on; display-size loads stay
     * silent.
     */
    internal fun log(msg: String, release: Boolean) {
        if (release && DebugUtils.isDebug) {
            Logger.debug(tag, msg)
        }
    }

    fun resumeWithBitmap(cont: CancellableContinuation<Bitmap?>, elementModel: ImageBoxElementModel, bitmap: Bitmap?, url: String) {
        // Conversion runs only when the bitmap is non-null, the url passes isValidImageUrl and the
        // config is not ARGB_8888; every other case resumes with the bitmap unchanged, null
        // included.
        val targetBitmap = if (bitmap != null && ImageSizeUtils.isValidImageUrl(url)) {
            if (bitmap.config != Bitmap.Config.ARGB_8888) {
                val glide = Glide.get(IxsatixApplication.getContext())
                // The target comes from Glide's bitmap pool at the same size. The bitmap is
                // painted white first, so any uncovered or transparent pixels end up white.
                val configBitmap = glide.bitmapPool.get(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(configBitmap)
                canvas.drawColor(Color.WHITE)
                canvas.drawBitmap(bitmap, 0f, 0f, null)
                configBitmap
            } else {
                bitmap
            }
        } else {
            bitmap
        }
        // This is the single resume point for the main image load.
        cont.resumeWithValue(targetBitmap)
    }

    fun createFillBitmap(elementModel: ImageBoxElementModel, bitmap: Bitmap): Bitmap? {
        val hasFillColor = elementModel.hasFillColor()
        if (!hasFillColor) {
            return null
        }
        // The fill bitmap is RGB_565 at the source bitmap's size, erased to the parsed fillColor.
        // When the model has no fill color, the method returns null earlier and nothing is
        // allocated.
        val fillBitmap = BitmapUtils.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.RGB_565)
        fillBitmap.eraseColor(ColorUtils.parseColor(elementModel.fillColor))
        return fillBitmap
    }

    /**
     * 加载特效图片
     */
    suspend fun loadEffectImages(model: ImageBoxElementModel) {
        model.effectImageList.forEach { effectImage ->
            if (effectImage.bitmap == null) {
                val image = effectImage.image
                if (image != null) {
                    effectImage.bitmap = suspendCancellableCoroutine { cont ->
                        EditorSDK.instance().imageLoader.load(image, ResumeBitmapCallback(cont))
                    }
                }
            }
        }
    }

    /**
     * 加载图片位图
     */
    suspend fun loadImageBitmap(model: ImageBoxElementModel, release: Boolean): Bitmap? {
        var url = model.url
        if (url.isNullOrEmpty()) {
            url = ElementSizeUtil.buildResourceUri(IxsatixApplication.getContext(), R.drawable.editor_ic_imagebox_default).toString()
        }
        var naturalWidth = model.naturalWidth
        var naturalHeight = model.naturalHeight
        // If either natural dimension is not positive, both are sent as 0. The flag tells
        // ImageBitmapCallback to measure the decoded bitmap and write its size back to the model.
        val adaptNaturalWidth = (naturalWidth <= 0 || naturalHeight <= 0)
        if (adaptNaturalWidth) {
            naturalWidth = 0f
            naturalHeight = 0f
        }
        return suspendCancellableCoroutine { cont ->
            EditorSDK.instance().imageLoader.load(url, naturalWidth, naturalHeight, ImageBitmapCallback(cont, this, url, naturalWidth, naturalHeight, release, model, adaptNaturalWidth))
        }
    }

    suspend fun loadMaskBitmap(model: ImageBoxElementModel, release: Boolean): Bitmap? {
        return suspendCancellableCoroutine { cont ->
            val mask = model.mask
            // The mask is requested at the element's size; release picks width/height over
            // displayWidth/displayHeight.
            EditorSDK.instance().imageLoader.load(mask, model.width(release), model.height(release), MaskLoadCallback(mask, cont, this, model, release))
        }
    }
}
