/*
 * Renders a text element into a bitmap and reports it through a RenderListener. When the element
 * has no effect images, createTextBitmap goes straight to renderScreenshot. Otherwise it launches
 * a coroutine on the renderer executor chosen for the element. There it fills in each effect image
 * that has a URL but no bitmap by suspending on fetchBitmap, then renders. renderScreenshot works
 * out the scale, takes the screenshot through TextInsetHelper and turns each outcome into a
 * listener callback.
 */
package com.ixsatix.painter.editor.element.text.render

import android.graphics.Bitmap
import android.os.Looper
import com.ixsatix.painter.core.exception.DataException
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.threadpool.RendererThreadManager
import com.ixsatix.painter.editor.common.ImageLoadCallback
import com.ixsatix.painter.editor.core.editor.EditorSDK
import com.ixsatix.painter.editor.element.text.model.TextElementModel
import com.ixsatix.painter.editor.render.text.TextInsetHelper
import com.ixsatix.painter.editor.util.ContentScaleHelper
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.ext.resumeSafely
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 调用c++渲染的文本渲染器
 **/
class TextRendererCXX {

    /**
     * Wraps the executor that RendererThreadManager picks for this element and mode in a coroutine
     * dispatcher, so image loading and rendering run on that executor.
     */
    private fun getDispatcher(isGenerate: Boolean, element: BaseElement): ExecutorCoroutineDispatcher {
        val executor = RendererThreadManager.obtainInstance(isGenerate).getExecutor(element)
        return executor.asCoroutineDispatcher()
    }

    /**
     * With no effect images the listener is called on the caller's thread before this returns;
     * otherwise the callback comes later, from the dispatcher's thread.
     */
    fun createTextBitmap(isGenerate: Boolean, element: TextElementModel, listener: RenderListener) {
        if(element.getEffectImageList().isEmpty()){
            renderScreenshot(isGenerate, element, listener)
        }else {
            // 先加载缺失的特效图片，再渲染
            GlobalScope.launch(getDispatcher(isGenerate, element)) {
                // Images are fetched one after another. One that already has a bitmap or has no
                // URL is left as is. A failed fetch stores null, and rendering still goes ahead.
                element.getEffectImageList().forEach {
                    if (it.bitmap != null) {
                        return@forEach
                    }
                    val url = it.image ?: return@forEach
                    it.bitmap = fetchBitmap(url)
                }
                renderScreenshot(isGenerate, element, listener)
            }
        }
    }

    /**
     * When isGenerate is true the scale ignores the model's globalScale and uses 1; e.g. with
     * globalScale 2 and a content scale of 1.5, a preview renders at 3. A null screenshot reports
     * code -1. Any thrown error, including one from the listener's onSuccess, reports code -2.
     */
    private fun renderScreenshot(isGenerate: Boolean, model: TextElementModel, listener: RenderListener?) {
        val globalScale = if (isGenerate) 1f else model.globalScale
        val scale = globalScale * ContentScaleHelper.getContentScale(model, globalScale)
        try {
            Logger.debug("TextRendererCXX", "current thread id: " + Thread.currentThread().id)
            Logger.debug("TextRendererCXX", "是否主线程: ${Looper.getMainLooper() == Looper.myLooper()}")
            // The timing around takeScreenshot is only logged and does not affect the result.
            val time0 = System.currentTimeMillis()
            var screenshot = TextInsetHelper.takeScreenshot(model, scale, true)
            val time1 = System.currentTimeMillis()
            Logger.debug("TextRendererCXX", "耗时: ${time1 - time0}ms")
            if (screenshot != null) {
                notifySuccess(listener, screenshot.bitmap)
            } else {
                val exception = DataException(-1, "Load data failed, error code : -1")
                notifyError(listener, exception)
            }
        } catch (e: Throwable) {
            val exception = DataException(-2, "Load data failed, error code : -2")
            notifyError(listener, exception)
        }
    }

    private fun notifySuccess(listener: RenderListener?, bitmap: Bitmap) {
        listener?.onSuccess(bitmap)
    }

    private fun notifyError(listener: RenderListener?, error: DataException?) {
        listener?.onError(error)
    }

    interface RenderListener {
        fun onSuccess(bitmap: Bitmap?)
        fun onError(error: DataException?)
    }

    /**
     * Bridges the callback-based image loader to a suspend call: BitmapCallback resumes with the
     * loaded bitmap, or with null on failure.
     */
    internal suspend fun fetchBitmap(path: String): Bitmap? {
        return suspendCancellableCoroutine {
            EditorSDK.instance().imageLoader.loadBitmap(path, BitmapCallback(it))
        }
    }

}

/**
 * Holds the continuation of one fetchBitmap call; both outcomes resume it through resumeSafely.
 */
private class BitmapCallback(private val continuation: CancellableContinuation<Bitmap?>) : ImageLoadCallback() {
    override fun onSuccess(bitmap: Bitmap) {
        continuation.resumeSafely(bitmap)
    }

    override fun onFailure(message: String?) {
        continuation.resumeSafely(null)
    }
}
