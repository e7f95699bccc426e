/*
 * Wraps the native inference library for chat and privacy-text detection. init copies six bundled
 * model and text assets into the cache directory once, then passes their paths to native
 * initialisation. detect calls the native detector and converts its fractional boxes into pixel
 * boxes grouped by label. release is a direct native call.
 */
package com.ixsatix.mosaic

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

object MosaicJni {

    private val assetsFileNames by lazy {
        listOf(
            "clc.mnn",
            "seg_sinet.mnn",
            "template.txt",
            "none_det.mnn",
            "none_rec.mnn",
            "ocr_chinese.txt"
        )
    }

    /**
     * Cache-directory paths in assetsFileNames order; stays null if any copy throws, so the next
     * init retries.
     */
    private var modelPaths: MutableList<String>? = null

    init {
        // Runs on first access to MosaicJni, before any native method can be called.
        System.loadLibrary("inference")
    }

    /**
     * A 1000×4001 bitmap exceeds this ratio, so privacy-text detection skips it.
     */
    private const val MAX_SIZE_RATIO = 4

    @JvmStatic
    suspend fun detect(bitmap: Bitmap, width: Int, height: Int, detectType: DetectType, dispatcher: CoroutineContext = Dispatchers.Default): Map<String, List<Box>> = withContext(dispatcher) {
        val map = mutableMapOf<String, MutableList<Box>>()

        // Long images yield an empty map in privacy-text mode only; chat detection still runs on
        // them.
        if (detectType == DetectType.PRIVACY_TEXT && isLongImage(bitmap)) {
            return@withContext map
        }

        detect(bitmap, detectType).forEach {
            // Example: a DetectBox with x 0.1, y 0.2, w 0.5, h 0.25 at width 1000 and height 800
            // becomes Box(100, 160, 600, 360).
            map[it.label] = map[it.label] ?: mutableListOf()
            map[it.label]?.add(
                Box(
                    it.x * width,
                    it.y * height,
                    (it.x + it.w) * width,
                    (it.y + it.h) * height,
                )
            )
        }
        return@withContext map
    }

    private fun isLongImage(bitmap: Bitmap): Boolean {
        return bitmap.height > bitmap.width * MAX_SIZE_RATIO ||
            bitmap.width > bitmap.height * MAX_SIZE_RATIO
    }

    private external fun detect(bitmap: Bitmap, detectType: DetectType): Array<DetectBox>

    @JvmStatic
    suspend fun init(context: Context, dispatcher: CoroutineContext = Dispatchers.Default) {
        withContext(dispatcher) {
            // Assets are copied until one call copies them all; later calls reuse the cached paths but
            // still re-run native init.
            if (modelPaths == null) {
                val paths = mutableListOf<String>().apply {
                    assetsFileNames.forEach {
                        add("${context.cacheDir}/$it")
                    }
                }

                // Index-aligned with assetsFileNames, so each asset lands at its matching path.
                paths.forEachIndexed { index, s ->
                    AssetsUtil.copyAssetResource2File(context, assetsFileNames[index], s)
                }
                modelPaths = paths
            }

            modelPaths?.let {
                // List order fixes the argument mapping: the first three files go to the chat
                // parameters and the last three go to the OCR parameters.
                init(it[0], it[1], it[2], it[3], it[4], it[5])
            }
        }
    }

    private external fun init(
            chatPath1: String,
            chatPath2: String,
            chatPath3: String,
            ocrPath1: String,
            ocrPath2: String,
            ocrPath3: String
    )

    @JvmStatic
    external fun release()
}
