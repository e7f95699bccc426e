/*
 * Runs on-device detection of regions to mosaic for an image URL and publishes what it finds.
 * requestDetect marks the URL pending and has Glide decode a downscaled ARGB_8888 bitmap. The
 * BitmapLoadTarget callback copies that bitmap and hands it to detectInBackground, which runs two
 * MosaicJni detections on an IO coroutine. Rectangles from the target keys go into resultCache and
 * are announced with a MosaicAiRecognizeResultEvent, and receivers then read them through
 * getResult.
 */
package com.ixsatix.module.ttxs.imageedit.mosaic

import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.manager.BaseManager
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.ttxs.imageedit.holder.MosaicAiRecognizeResultEvent
import com.ixsatix.mosaic.Box
import com.ixsatix.mosaic.DetectType
import com.ixsatix.mosaic.MosaicJni
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.Collections

object MosaicAiDetector : BaseManager() {
    private val targetKeys = hashSetOf("otherPortraits", "talkingName", "privacyText")
    /**
     * Holds URLs that are queued or have finished. A URL is removed only on load failure, on
     * clearing or on an early return, so a finished URL stays here.
     */
    private val pendingUrls = HashSet<String>()
    /**
     * Written from the IO coroutine and read through getResult on other threads. The privacy pass
     * replaces an earlier entry for the same URL.
     */
    private val resultCache = Collections.synchronizedMap(HashMap<String, MosaicAiRecognizeResult>())

    internal fun getResult(url: String?): MosaicAiRecognizeResult? {
        return resultCache[url]
    }

    @Synchronized
    fun requestDetect(url: String?, width: Float, height: Float) {
        if (url == null || width <= 0 || height <= 0) return
        // A repeat request for a queued or finished URL starts no new work. It only re-posts the
        // event, and getResult may still return null at that point.
        if (pendingUrls.contains(url)) {
            EventBus.getDefault().post(MosaicAiRecognizeResultEvent(url))
            return
        }
        pendingUrls.add(url)
        // Glide is given the downscaled size, but the original width and height are still what the
        // detector receives.
        val size = scaledSize(width.toInt(), height.toInt())
        Glide.with(IxsatixApplication.getContext())
            .asBitmap()
            .load(url)
            .format(DecodeFormat.PREFER_ARGB_8888)
            .into(BitmapLoadTarget(url, width, height, size, size[0], size[1]))
    }

    private class BitmapLoadTarget(
        val url: String,
        val width: Float,
        val height: Float,
        val sizes: IntArray,
        targetWidth: Int,
        targetHeight: Int
    ) : CustomTarget<Bitmap>(targetWidth, targetHeight) {
        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
            if (bitmap.isRecycled) {
                pendingUrls.remove(url)
                return
            }
            // Detection works on its own mutable copy rather than on the bitmap that Glide keeps
            // managing.
            val scaleBmp = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            detectInBackground(scaleBmp, url, width, height)
        }
        override fun onLoadCleared(placeholder: Drawable?) {
            pendingUrls.remove(url)
            Logger.log("MosaicAiRecognizeManager", "glide-onLoadCleared")
        }
        override fun onLoadFailed(errorDrawable: Drawable?) {
            pendingUrls.remove(url)
        }
    }

    private fun detectInBackground(
        bitmap: Bitmap?,
        url: String?,
        width: Float,
        height: Float
    ) {
        if (bitmap == null || url.isNullOrEmpty()) {
            pendingUrls.remove(url)
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val context = IxsatixApplication.getContext()
                MosaicJni.init(context)
                // Both detections start at once on the same bitmap. The chat result is awaited
                // first so it can be published without waiting for the privacy pass.
                val chatAsyncTask = async { MosaicJni.detect(bitmap, width.toInt(), height.toInt(), DetectType.CHAT) }
                val privacyAsyncTask = async { MosaicJni.detect(bitmap, width.toInt(), height.toInt(), DetectType.PRIVACY_TEXT) }
                // 普通结果
                val results = chatAsyncTask.await()
                val commonRects = collectRects(results)
                // The first publish has privacy false and only the common rectangles, so listeners
                // can get two events for one URL.
                if (commonRects.isNotEmpty()) {
                    resultCache[url] = MosaicAiRecognizeResult(false, commonRects)
                    EventBus.getDefault().post(MosaicAiRecognizeResultEvent(url))
                }
                // 隐私结果
                val privacyResults = privacyAsyncTask.await()
                val privacyRects = collectRects(privacyResults)
                val allRects = arrayListOf<RectF>().apply {
                    addAll(commonRects)
                    addAll(privacyRects)
                }
                if (allRects.isNotEmpty()) {
                    resultCache[url] = MosaicAiRecognizeResult(true, allRects)
                    EventBus.getDefault().post(MosaicAiRecognizeResultEvent(url))
                }
            } finally {
                // Runs after both awaits or on an exception, so each init is paired with a
                // release.
                MosaicJni.release()
            }
        }
    }

    private fun scaledSize(width: Int, height: Int): IntArray {
        // Uses the smallest whole-number factor that brings the pixel count to four million or
        // less. For 4000 by 3000 (12,000,000 pixels), scale 2 gives 3,000,000, so the result is
        // 2000 by 1500.
        val maxSize = 4_000_000
        var scale = 1
        while (width * height / (scale * scale) > maxSize) {
            scale++
        }
        return intArrayOf(width / scale, height / scale)
    }

    private fun collectRects(results: Map<String, List<Box>>): MutableList<RectF> {
        val rects = mutableListOf<RectF>()
        for ((type, boxes) in results) {
            if (isTargetKey(type)) {
                for (box in boxes) {
                    rects.add(box.rect)
                }
            }
        }
        return rects
    }

    private fun isTargetKey(key: String): Boolean {
        return targetKeys.contains(key)
    }
}
