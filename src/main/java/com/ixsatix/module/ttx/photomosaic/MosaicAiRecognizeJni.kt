/*
 * Runs detection for chat regions and private text on a bitmap inside a coroutine and reports the
 * rectangles through a MosaicRecognizeCallback. doRecognize initializes MosaicJni and runs two
 * detect passes, filtering each result map by SENSITIVE_KEYS through collectBoxRects. It then
 * releases the native side and signals onFinished, even when detection throws.
 */
package com.ixsatix.module.ttx.photomosaic

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.mosaic.Box
import com.ixsatix.mosaic.DetectType
import com.ixsatix.mosaic.MosaicJni

object MosaicAiRecognizeJni {

    fun doRecognize(
        context: Context,
        bitmap: Bitmap,
        width: Float,
        height: Float,
        callback: MosaicRecognizeCallback
    ) {
        // Init, both detections and release all run in one coroutine, so release always comes
        // after the detect calls that used the engine.
        CoroutineExt.launchSafe {
            try {
                MosaicJni.init(context)
                val chatBoxRectMap =
                    MosaicJni.detect(bitmap, width.toInt(), height.toInt(), DetectType.CHAT)
                val chatRects = collectBoxRects(chatBoxRectMap)
                // onChatRects fires before the text pass runs, so a caller can receive chat rects
                // even if the second detect throws; it is skipped when no sensitive chat boxes
                // were found.
                if (chatRects.isNotEmpty()) {
                    callback.onRecognized(chatRects.toMutableList())
                }
                // 文字信息
                val textBoxRectMap = MosaicJni.detect(
                    bitmap,
                    width.toInt(),
                    height.toInt(),
                    DetectType.PRIVACY_TEXT
                )
                val textRects = collectBoxRects(textBoxRectMap)
                // 集合
                val allRects = ArrayList<RectF>().apply {
                    addAll(chatRects)
                    addAll(textRects)
                }
                if (allRects.isNotEmpty()) {
                    callback.onMultiDetected(allRects)
                }
            } finally {
                MosaicJni.release()
                callback.onFinished()
            }
        }
    }

    /**
     * 提取敏感 key 对应 Box 的 RectF
     */
    private fun collectBoxRects(boxRectMap: Map<String, List<Box>>): List<RectF> {
        val rects = ArrayList<RectF>()
        // Boxes under keys that are not sensitive are dropped, and an empty map yields an empty
        // list.
        for ((key, boxes) in boxRectMap) {
            if (isSensitiveKey(key)) {
                for (box in boxes) {
                    rects.add(box.rect)
                }
            }
        }
        return rects
    }

    /**
     * @return true 表示是敏感区域
     */
    private fun isSensitiveKey(key: String): Boolean {
        return SENSITIVE_KEYS.contains(key)
    }

    /**
     * 从 map.keySet 中筛出敏感区域。
     */
    private val SENSITIVE_KEYS = HashSet<String>().apply {
        add("otherPortraits")
        add("talkingName")
        add("privacyText")
    }
}
