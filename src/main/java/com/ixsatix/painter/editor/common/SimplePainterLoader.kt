/*
 * Loads images as bitmaps through Glide and hands them to an ImageLoadCallback. Each synchronous
 * entry point refuses the main thread in debug builds, then rewrites the uri through the cache
 * manager, the resolver and the scheme check. It then blocks on a Glide request inside loadResult,
 * which turns the outcome or any thrown error into a Result2 and logs failures. dispatchResult
 * reports either a success, after converting RGBA_F16 bitmaps, or a failure message. The async
 * entry points only wrap the synchronous ones in gdIOScopeLaunch.
 */
package com.ixsatix.painter.editor.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.PictureDrawable
import android.os.Build
import android.os.Looper
import androidx.annotation.WorkerThread
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ixsatix.analytics.android.sdk.analyticsa.PainterEditorWindLogUtils
import com.ixsatix.foundations.sdk.base.AppContext
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.foundations.sdk.ext.BitmapUtils
import com.ixsatix.foundations.sdk.ext.IntExt
import com.ixsatix.foundations.sdk.ext.gdIOScopeLaunch
import com.ixsatix.foundations.sdk.imageloader.PictureBitmapConverter
import com.ixsatix.foundations.sdk.imageloader.glideModule.GlideApp
import com.ixsatix.painter.core.bitmap.PainterBitmapUtils
import com.ixsatix.painter.core.utils.DebugUtils
import com.ixsatix.painter.core.geometry.UrlChecks
import com.ixsatix.painter.editor.util.UriResolver
import java.io.ByteArrayOutputStream
import kotlin.math.roundToInt

object SimplePainterLoader : ImageLoader {

    /**
     * Outcome of one load: Success always holds a bitmap that passed isInvalidBitmap, and Error
     * holds the same message that is sent to the error log.
     */
    sealed class Result2 {
        data class Success(val bitmap: Bitmap) : Result2()
        data class Error(val msg: String?) : Result2()
    }

    private fun checkNotOnMainThread() {
        // The check only runs in debug builds; release builds go on and block whatever thread
        // calls in.
        if (DebugUtils.isDebug() && (Looper.myLooper() == Looper.getMainLooper())) {
            val stacks = StringBuilder()
            for (element in Thread.currentThread().stackTrace) {
                stacks.append(element.toString() + "\n")
            }
            PainterEditorWindLogUtils.simplePainterLoaderThreadError(stacks.toString())
            // Thrown after logging, so the stack is both reported and visible in the crash.
            throw RuntimeException("SimplePainterLoader should be updated on Work Thread! $stacks")
        }
    }

    /**
     * Below API 26, or for any other config, the input bitmap is returned unchanged.
     */
    private fun convertFloat16Bitmap(bitmap: Bitmap): Bitmap {
        var newBitmap = bitmap
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Bitmap.Config.RGBA_F16 == bitmap.config) {
                val byteArrayOutputStream = ByteArrayOutputStream()
                // PNG keeps transparency when the bitmap has alpha; otherwise JPEG is used. Both
                // are written at quality 100.
                val compressFormat = if (BitmapUtils.hasAlpha(bitmap)) {
                    Bitmap.CompressFormat.PNG
                } else {
                    Bitmap.CompressFormat.JPEG
                }
                bitmap.compress(compressFormat, 100, byteArrayOutputStream)
                val data = byteArrayOutputStream.toByteArray()
                // If compression produced no bytes, the original RGBA_F16 bitmap is returned.
                if (data.isNotEmpty()) {
                    val options = BitmapFactory.Options()
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888
                    newBitmap = BitmapFactory.decodeByteArray(data, 0, data.size, options)
                }
            }
        }
        return newBitmap
    }

    //使用glide加载
    private fun loadBitmapWithGlide(uri: String, targetWidth: Int, targetHeight: Int): Bitmap? {
        // The suffix test is exact, so a uri with a query string or an upper-case extension goes
        // down the raster path.
        val bitmap = if (uri.endsWith(".svg")) {
            loadSvgBitmap(uri)
        } else {
            val isPngUrl = ImageSizeUtils.isPng(uri)
            var requestBuilder = GlideApp.with(getContext())
                    .s(RequestOptions().frame(0L))
                    .asBitmap()
            if (isPngUrl) {
                // PNG uris cache only the original source data on disk.
                requestBuilder = requestBuilder.diskCacheStrategy(DiskCacheStrategy.DATA)
            }
            // A size is requested only when both dimensions are non-zero; otherwise submit() asks
            // for the original size. get() blocks until Glide finishes and throws if the load
            // fails, which is why callers run off the main thread.
            if (targetWidth != 0 && targetHeight != 0) {
                requestBuilder.load(uri)
                        .submit(targetWidth, targetHeight)
                        .get()
            } else {
                requestBuilder.load(uri)
                        .submit()
                        .get()
            }
        }
        return bitmap
    }

    private fun getContext(): Context {
        return AppContext.getContext()
    }

    private fun resolveUri(uri: String): String {
        // The cache manager's redirect comes first, so every later step works on the redirected
        // value.
        val result = ImageFileCacheManager.getInstance().redirectUri(uri)
        if (IntExt.needsResolving(result)) {
            // A non-null resolution is returned as is and skips the scheme check below; a null one
            // falls through.
            UriResolver.resolve(result)?.let { return it }
        }

        // A uri reported as missing its scheme gets an https: prefix.
        return if (UrlChecks.isMissingScheme(result)) "https:$result" else result
    }

    /**
     * SVGs are loaded as a PictureDrawable at their own size and drawn into a bitmap by
     * PictureBitmapConverter; target dimensions are not used on this path.
     */
    private fun loadSvgBitmap(uri: String): Bitmap {
        return GlideApp.with(getContext())
                .`as`(PictureDrawable::class.java)
                .load(uri)
                .submit()
                .get()
                .let {
                    PictureBitmapConverter.getInstance().drawableToBitmap(it)
                }
    }

    private fun dispatchResult(uri: String, result: Result2, loaderListener: ImageLoadCallback) {
        when (result) {
            is Result2.Success -> notifySuccess(result.bitmap, loaderListener)
            is Result2.Error -> notifyFailure(uri, result.msg, loaderListener)
        }
    }

    /**
     * Null, recycled and zero-sized bitmaps are all treated as failures.
     */
    private fun isInvalidBitmap(bitmap: Bitmap?): Boolean {
        return bitmap == null || bitmap.isRecycled || (bitmap.width <= 0 || bitmap.height <= 0)
    }

    private fun loadResult(uri: String, targetWidth: Int, targetHeight: Int): Result2 {
        // Set by whichever branch fails, so the error is logged once after the try, whether it
        // came from a result or from a throw.
        var errorLogMessage: String? = null
        val result = try {
            val bitmap = loadBitmapWithGlide(uri, targetWidth, targetHeight)
            when {
                bitmap == null -> {
                    errorLogMessage = "bitmap is null"
                    Result2.Error(errorLogMessage)
                }

                isInvalidBitmap(bitmap) -> {
                    errorLogMessage = "bitmap is invalid"
                    Result2.Error(errorLogMessage)
                }

                else -> Result2.Success(bitmap)
            }
        } catch (throwable: Throwable) {
            // Catching Throwable turns any failure from Glide, including the exception get()
            // throws, into an Error instead of letting it reach the caller.
            errorLogMessage = "catch: ${throwable.message}"
            Result2.Error(errorLogMessage)
        }
        errorLogMessage?.let {
            logLoadError(it, uri, targetWidth, targetHeight)
        }
        return result
    }

    private fun notifyFailure(uri: String, message: String?, loaderListener: ImageLoadCallback) {
        loaderListener.onFailure("load svg bitmap fail, url: $uri, message: $message")
    }

    private fun notifySuccess(bitmap: Bitmap, loaderListener: ImageLoadCallback) {
        // Conversion happens only here, after validation, so listeners receive the converted
        // bitmap rather than the one Glide returned.
        loaderListener.onSuccess(convertFloat16Bitmap(bitmap))
    }

    private fun logLoadError(message: String, uri: String, targetWidth: Int, targetHeight: Int) {
        PainterEditorWindLogUtils.imageGlideLoadError(message, uri, targetWidth, targetHeight)
    }

    @WorkerThread
    override fun loadBitmapSized(uri: String, width: Float, height: Float, loaderListener: ImageLoadCallback) {
        // Forwards with a fixed maxSize of 4E6f for limitSize.
        loadBitmapScaled(uri, width, height, 4E6f, loaderListener)
    }

    @WorkerThread
    override fun loadBitmap(uri: String, loaderListener: ImageLoadCallback) {
        checkNotOnMainThread()
        val resolvedUri = resolveUri(uri)
        // Width and height of 0 make loadBitmapWithGlide request the original size.
        dispatchResult(resolvedUri, loadResult(resolvedUri, 0, 0), loaderListener)
    }

    @WorkerThread
    fun loadBitmapScaled(
        uri: String,
        width: Float,
        height: Float,
        maxSize: Float,
        loaderListener: ImageLoadCallback
    ) {
        checkNotOnMainThread()
        // Rounds to whole pixels, so 299.6 by 150.4 becomes 300 by 150. The array is then handed
        // to limitSize with maxSize, and the values are read back from it afterwards.
        val size = intArrayOf(
            width.roundToInt(),
            height.roundToInt()
        )
        PainterBitmapUtils.limitSize(size, maxSize)
        var finalWidth = size[0]
        var finalHeight = size[1]
        // If rounding or limiting leaves either side at zero or below, the load falls back to
        // loadBitmap at the original size.
        if (finalWidth <= 0 || finalHeight <= 0) {
            this.loadBitmap(uri, loaderListener)
            return
        }
        val resolvedUri = resolveUri(uri)
        dispatchResult(resolvedUri, loadResult(resolvedUri, finalWidth, finalHeight), loaderListener)
    }

    override fun loadBitmapAsync(uri: String, loaderListener: ImageLoadCallback) {
        // There is no thread check here: checkNotOnMainThread and the callback both run inside the
        // launched block.
        gdIOScopeLaunch { loadBitmap(uri, loaderListener) }
    }

    override fun loadSizeFixedBitmapAsync(uri: String, width: Float, height: Float, loaderListener: ImageLoadCallback) {
        gdIOScopeLaunch { loadBitmapSized(uri, width, height, loaderListener) }
    }

    @WorkerThread
    override fun loadBitmapFromUri(uri: String, loaderListener: ImageLoadCallback) {
        checkNotOnMainThread()
        // Unlike loadBitmap, the failure message carries the uri as passed in rather than the
        // resolved one.
        dispatchResult(uri, loadResult(resolveUri(uri), 0, 0), loaderListener)
    }
}
