/*
 * Loads an image by URL through Glide at a size capped near 2000×2000 pixels, hands a mutable
 * ARGB_8888 copy to the photo-mosaic bridge, and caches the returned rectangles per URL as a
 * MosaicAiResult. recognize starts one coroutine for a single URL. recognizeMultiple stores a
 * request list and a completion callback, then works through the requests in order, each one
 * suspending until the load or recognition path resumes its continuation. recognizingUrls marks
 * URLs already taken, resultCache holds results read by getResult, and clearState resets the job,
 * queue and completion once the job ends or cancelRecognize cancels it. Each result is announced
 * both as a RecognizeDoneEvent on EventBus and through the request's own callback.
 */
package com.ixsatix.module.ttxs.imageedit.mosaic

import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.foundations.shadow.Shadow
import com.ixsatix.module.ttx.photomosaic.MosaicRecognizeCallback
import com.ixsatix.module.ttx.photomosaic.ShadowPhotoMosaicBridge
import app.base.common.edit.mosaic.event.RecognizeDoneEvent
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import org.greenrobot.eventbus.EventBus

object MosaicAiRecognizeManager {

    /**
     * One queued request for recognizeMultiple; its fields go to recognizeSuspend unchanged.
     */
    data class MosaicAiRecognizeBean(
        val bgUrl: String?,
        val width: Float,
        val height: Float,
        val callBack: ((MosaicAiResult?) -> Unit)?
    )

    //正在识别的bgUrl
    private val recognizingUrls = HashSet<String>()

    //识别活动的bgUrl和结果
    private val resultCache = HashMap<String?, MosaicAiResult?>()

    /**
     * Only the job from the latest recognize or recognizeMultiple call is kept, so a new call
     * replaces the reference and cancelRecognize reaches only that job.
     */
    private var recognizeJob: Job? = null

    private var completeCallback: (() -> Unit)? = null

    private val pendingRequests = ArrayList<MosaicAiRecognizeBean>()

    /**
     * Returns null for a URL that has no stored result, including a null URL.
     */
    fun getResult(bgUrl: String?): MosaicAiResult? {
        return resultCache[bgUrl]
    }

    @Synchronized
    fun recognize(
        bgUrl: String?,
        width: Float,
        height: Float,
        callBack: ((MosaicAiResult?) -> Unit)? = null
    ) {
        recognizeJob = CoroutineExt.launchCoroutine {
            recognizeSuspend(bgUrl, width, height, callBack)
        }
        val job = recognizeJob
        // invokeOnCompletion also fires on cancellation or failure, so the shared state is reset
        // in every case while this job is still the latest one.
        job?.invokeOnCompletion {
            synchronized(MosaicAiRecognizeManager) {
                if (recognizeJob === job) clearState()
            }
        }
    }

    @Synchronized
    fun recognizeMultiple(
        list: List<MosaicAiRecognizeBean>,
        completion: (() -> Unit)?
    ) {
        // Any requests queued by an earlier call are dropped and replaced by this list.
        this.pendingRequests.clear()
        this.pendingRequests.addAll(list)
        this.completeCallback = completion
        recognizeJob = CoroutineExt.launchCoroutine {
            recognizeMultipleSuspend()
            completion?.invoke()
        }
        val job = recognizeJob
        job?.invokeOnCompletion {
            synchronized(MosaicAiRecognizeManager) {
                if (recognizeJob === job) clearState()
            }
        }
    }

    private fun clearState() {
        pendingRequests.clear()
        completeCallback = null
        recognizeJob = null
    }

    fun cancelRecognize() {
        recognizeJob?.cancel()
    }

    private suspend fun recognizeMultipleSuspend() {
        // The requests run strictly one after another because each recognizeSuspend call suspends
        // until it is resumed; the list position becomes offsetIndex for multi-mode results.
        this.pendingRequests.toList().forEachIndexed { index, recognizeRequest ->
            recognizeSuspend(
                bgUrl = recognizeRequest.bgUrl,
                width = recognizeRequest.width,
                height = recognizeRequest.height,
                callBack = recognizeRequest.callBack,
                index = index
            )
        }
    }

    private suspend fun recognizeSuspend(
        bgUrl: String?,
        width: Float,
        height: Float,
        callBack: ((MosaicAiResult?) -> Unit)? = null,
        index: Int = 1
    ) = suspendCancellableCoroutine<Unit> { continuation ->
        if (bgUrl == null || TextUtils.equals(bgUrl, "")) {
            continuation.resumeUnit()
            return@suspendCancellableCoroutine
        }
        if (width <= 0 || height <= 0) {
            continuation.resumeUnit()
            return@suspendCancellableCoroutine
        }

        // A URL already in recognizingUrls is not loaded again: the event is posted and the
        // callback gets whatever the cache holds, which may be null.
        if (recognizingUrls.contains(bgUrl)) {
            EventBus.getDefault().post(RecognizeDoneEvent(bgUrl))
            callBack?.invoke(getResult(bgUrl))
            continuation.resumeUnit()
            return@suspendCancellableCoroutine
        }
        recognizingUrls.add(bgUrl)

        // For example, 5000×3000 is 15,000,000 pixels, above 4,000,000; scale 2 gives 3,750,000,
        // so Glide is asked for 2500×1500.
        val scaleSize = computeScaledSize(width.toInt(), height.toInt())

        Glide.with(IxsatixApplication.getContext())
            .asBitmap()
            .load(bgUrl)
            .format(DecodeFormat.PREFER_ARGB_8888)
            .into(object : CustomTarget<Bitmap>(scaleSize[0], scaleSize[1]) {
                override fun onResourceReady(
                    bitmap: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // A recycled bitmap frees the URL and resumes without recognition; otherwise a
                    // mutable copy is made, separate from the bitmap Glide owns.
                    val file: Bitmap? = if (bitmap.isRecycled) {
                        recognizingUrls.remove(bgUrl)
                        continuation.resumeUnit()
                        return
                    } else {
                        bitmap.copy(Bitmap.Config.ARGB_8888, true)
                    }
                    recognizeBitmap(file, bgUrl, width, height, callBack, continuation, index)
                }

                // A cleared load removes the URL from recognizingUrls so that a later call can try
                // it again.
                override fun onLoadCleared(placeholder: Drawable?) {
                    recognizingUrls.remove(bgUrl)
                    continuation.resumeUnit()
                    Logger.log("MosaicAiRecognizeManager", "glide-onLoadCleared")
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    recognizingUrls.remove(bgUrl)
                    continuation.resumeUnit()
                    Logger.log("MosaicAiRecognizeManager", "glide-onLoadFailed")
                }
            })
    }

    private fun recognizeBitmap(
        file: Bitmap?,
        bgUrl: String?,
        width: Float,
        height: Float,
        callBack: ((MosaicAiResult?) -> Unit)?,
        continuation: CancellableContinuation<Unit>?,
        index: Int
    ) {
        // Without a bitmap or a URL there is nothing to recognize, so the URL is released and the
        // caller resumes.
        if (file == null || TextUtils.isEmpty(bgUrl)) {
            recognizingUrls.remove(bgUrl)
            continuation.resumeUnit()
            return
        }
        Shadow.getInstance().newProxy(ShadowPhotoMosaicBridge::class.java)
            .doRecognize(
                IxsatixApplication.getContext(),
                file,
                width,
                height,
                object : MosaicRecognizeCallback {
                    // Single-mode result: it is cached before the event is posted, so listeners
                    // that call getResult already see it.
                    override fun onRecognized(chatRectList: MutableList<RectF>) {
                        val aiResult = MosaicAiResult(
                            isMultiMode = false,
                            chatRectList
                        )
                        resultCache[bgUrl] = aiResult
                        EventBus.getDefault().post(RecognizeDoneEvent(bgUrl))
                        callBack?.invoke(aiResult)
                    }

                    // The end of recognition (also after a failure) resumes the caller; nothing is
                    // cached and the callback is not invoked here.
                    override fun onFinished() {
                        continuation.resumeUnit()
                    }

                    // Multi-mode result keeps the request's list position as offsetIndex; index is
                    // 1 for a plain recognize call.
                    override fun onMultiDetected(totalDetectRectList: MutableList<RectF>) {
                        val aiResult = MosaicAiResult(
                            isMultiMode = true,
                            totalDetectRectList,
                            offsetIndex = index
                        )
                        resultCache[bgUrl] = aiResult
                        EventBus.getDefault().post(RecognizeDoneEvent(bgUrl))
                        callBack?.invoke(aiResult)
                    }

                })
    }

    /**
     * The same integer divisor is applied to both sides until the pixel count fits, so the aspect
     * ratio is kept up to rounding; for example, 4000×4000 stops at scale 2 and gives 2000×2000.
     */
    private fun computeScaledSize(width: Int, height: Int): IntArray {
        val maxPixels = 2000 * 2000
        // 图片比最大尺寸大才压缩
        var scale = 1
        while (width * height / (scale * scale) > maxPixels) {
            scale++
        }
        return intArrayOf(width / scale, height / scale)
    }

    /**
     * A null continuation is ignored, so callers need no null checks.
     */
    private fun CancellableContinuation<Unit>?.resumeUnit() {
        if (this != null) {
            CoroutineExt.resumeUnit(this, Unit)
        }
    }
}
