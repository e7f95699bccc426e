/*
 * Wraps the erase-task web calls (start, query, cancel) as suspend functions and swaps an image
 * element for a matted copy on its track. Each suspend function opens a cancellable continuation,
 * builds the request from apiService(), and hands that continuation to a private callback class,
 * which resumes it from onSuccess or onError. Start and query surface an ApiException as a thrown
 * exception and a null error as a null result, while cancel turns every error into false.
 * addMattingElement works directly on the EditViewModel's tracks and selection.
 */
package com.ixsatix.video.clip.edit.viewmodel

import android.graphics.RectF
import androidx.lifecycle.MutableLiveData
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.http.adapter.rxjava2.RxSubscriber
import com.ixsatix.foundations.framework.rx.RxUtils
import com.ixsatix.foundations.sdk.ext.resumeSafely
import com.ixsatix.foundations.sdk.ext.withScope
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.element.image.ImageCoat
import com.ixsatix.video.clip.edit.repository.apiService
import com.ixsatix.video.clip.erase.model.SearchEraseResult
import com.ixsatix.video.clip.erase.model.StartEraseResult
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.UUID
import kotlin.coroutines.resumeWithException

class EraseViewModel constructor(
    private val editViewModel: EditViewModel
) {

    val eraseState = MutableLiveData<Boolean>()

    /**
     * Returns true when the cancel request succeeds, whatever the response body holds, and false
     * on any error. The callback never resumes with an exception.
     */
    suspend fun cancelErase(id: String): Boolean {
        return withScope {
            suspendCancellableCoroutine<Boolean> {
                apiService()
                    .cancelErase(id)
                    .l(RxUtils.applySchedulers())
                    .a(CancelEraseCallback(it))
            }
        }
    }

    /***
     * 查询擦除结果
     *
     * @param id 擦除任务ID
     */
    suspend fun queryEraseResult(id: String): SearchEraseResult? {
        // Resolves to the service's result. If the error callback receives no ApiException it
        // resolves to null, and an ApiException is rethrown to the caller.
        return withScope {
            suspendCancellableCoroutine<SearchEraseResult?> {
                apiService().searchErase(id)
                    .l(RxUtils.applySchedulers())
                    .a(QueryEraseCallback(it))
            }
        }
    }

    /**
     * 开始消除水印
     * @param url 用于消除水印的图片的url
     * @param rect 需要消除的水印所在矩形框的数组：[ [x, y, width, height], [x, y, width, height], ...]
     */
    suspend fun requestStartErase(
        url: String,
        rect: List<RectF>
    ): StartEraseResult? {
        return withScope {
            suspendCancellableCoroutine<StartEraseResult?> {
                // The body is built before the call is made, so an empty rect list still sends an
                // empty watermark_rects array.
                apiService()
                    .startErase(buildRequestBody(url, rect))
                    .l(RxUtils.applySchedulers())
                    .a(StartEraseCallback(it))
            }
        }
    }

    private fun buildRequestBody(
        url: String,
        rects: List<RectF>
    ): RequestBody {
        val json = JsonObject().also {
            it.addProperty("url", url)
            // Each RectF becomes [left, top, width, height] and the list order is kept, so
            // RectF(10, 20, 110, 70) is sent as [10.0, 20.0, 100.0, 50.0].
            it.add(
                "watermark_rects",
                JsonArray().also { watermarkRect ->
                    rects.forEach { rect ->
                        watermarkRect.add(
                            JsonArray().also { rects ->
                                rects.add(rect.left)
                                // Here rects is the inner four-number array, which shadows the
                                // parameter of the same name.
                                rects.add(rect.top)
                                rects.add(rect.width())
                                rects.add(rect.height())
                            })
                    }
                }
            )
        }.toString()

        val mediaType = "application/json; charset=utf-8".toMediaType()
        return json.toRequestBody(mediaType)
    }

    fun addMattingElement(imageCoat: ImageCoat, mattingPath: String, originUrl: String) {
        // Only the first origin URL is kept, so matting an element that was already matted leaves
        // its original source in place.
        if (imageCoat.originUrl() == null) {
            imageCoat.updateOriginUrl(originUrl)
        }

        imageCoat.updateMattingPath(mattingPath)

        val newImageCoatUid = UUID.randomUUID().toString()
        // The new coat gets a fresh random uid and the source coat's row, then takes the old
        // coat's place on its own track.
        val newImageCoat = imageCoat.duplicate(newImageCoatUid)
        newImageCoat.setRow(imageCoat.row)

        // Elements on any other track are not replaced, but the new coat is still selected below.
        when (imageCoat.track()) {
            Track.Main -> {
                editViewModel.mainTrack().apply {
                    replaceMainElement(imageCoat, newImageCoat)
                }
            }
            Track.Pip -> {
                editViewModel.pipTrack().apply {
                    replacePipElement(imageCoat, newImageCoat)
                }
            }
            else -> {

            }
        }

        editViewModel.selectElement(newImageCoat)
    }

    private class StartEraseCallback constructor(
        private val continuation: CancellableContinuation<StartEraseResult?>
    ) : RxSubscriber<StartEraseResult>() {
        /**
         * A non-null ApiException makes the suspended caller throw, while a null one resumes with
         * null, so callers must handle both outcomes.
         */
        override fun onError(e: ApiException?) {
            e?.printStackTrace()
            e?.also {
                continuation.resumeWithException(it)
            } ?: run {
                continuation.resumeSafely(null)
            }
        }

        override fun onSuccess(result: StartEraseResult?) {
            continuation.resumeSafely(result)
        }
    }

    private class QueryEraseCallback constructor(
        private val continuation: CancellableContinuation<SearchEraseResult?>
    ) : RxSubscriber<SearchEraseResult>() {
        /**
         * Uses the same error mapping as StartEraseCallback: it throws for an ApiException and
         * resumes with null when none is given.
         */
        override fun onError(e: ApiException?) {
            e?.printStackTrace()
            e?.also {
                continuation.resumeWithException(it)
            } ?: run {
                continuation.resumeSafely(null)
            }
        }

        override fun onSuccess(result: SearchEraseResult?) {
            continuation.resumeSafely(result)
        }
    }

    private class CancelEraseCallback constructor(
        private val continuation: CancellableContinuation<Boolean>
    ) : RxSubscriber<String>() {
        override fun onError(e: ApiException?) {
            e?.printStackTrace()
            continuation.resumeSafely(false)
        }

        /**
         * The String body is ignored, and reaching onSuccess alone yields true.
         */
        override fun onSuccess(result: String?) {
            continuation.resumeSafely(true)
        }
    }
}
