/*
 * Wraps a native face detector and aligner. init copies the bundled model into the cache directory
 * and hands its path to native code. faceDetect returns face boxes for a bitmap, and
 * faceComposition turns a source and a destination box into a scale and an offset. Every public
 * call runs in the given coroutine context, which is Dispatchers.Default by default. Detection
 * results are kept per URL in one in-memory map shared by all callers, and nothing in this object
 * removes entries from it.
 */
package com.ixsatix.facealign

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FaceAlignJni {

    /**
     * Detect_Cache
     */
    private val detectCache = HashMap<String, Array<FaceAlignDetectInfo>>()

    /**
     * LoadNativeLibrary
     */
    init {
        // Runs once, on first access to the object, so a missing native library raises an error at
        // that first access.
        System.loadLibrary("faceAlignJni")
    }

    /**
     * InitFaceAlignJni
     *
     * @param context Context
     * @param coroutineContext CoroutineContext
     */
    @JvmStatic
    suspend fun init(context: Context, coroutineContext: CoroutineContext = Dispatchers.Default) = withContext(coroutineContext) {
        val path = "${context.cacheDir}/det_slim_320.mnn"
        val file = File(path)
        // The model is copied only when no regular file exists at the path, so a copy already in
        // the cache is reused on later calls.
        if (!file.exists() || !file.isFile) AssetsUtil.copyAssetResource2File(context, "det_slim_320.mnn", path)
        // Resolves to the private native init that takes a String, not to this suspend overload.
        init(path)
    }

    /**
     * FaceDetect
     *
     * @param bitmap Bitmap
     * @param bitmapUrl String?
     * @param coroutineContext CoroutineContext
     * @return Array<FaceAlignDetectInfo>?
     */
    @JvmStatic
    suspend fun faceDetect(bitmap: Bitmap, bitmapUrl: String?, coroutineContext: CoroutineContext = Dispatchers.Default) = withContext(coroutineContext) {
        // A non-empty URL is looked up in the cache first. On a miss, or with a null or empty URL,
        // detection runs at the bitmap's own pixel size. A null native result is returned as null
        // and is not cached.
        return@withContext (if (!TextUtils.isEmpty(bitmapUrl)) synchronized(detectCache) { detectCache[bitmapUrl.orEmpty()] } else null) ?: detect(bitmap, bitmap.width.toFloat(), bitmap.height.toFloat())?.apply {
            // Stores the array itself, so later hits for this URL get the same instance, and
            // changes to its mutable width or height are seen by them.
            bitmapUrl?.let { synchronized(detectCache) { detectCache[it] = this } }
        }
    }

    /**
     * FaceComposition
     *
     * @param srcDetectInfo FaceAlignDetectInfo
     * @param dstDetectInfo FaceAlignDetectInfo
     * @param faceAlignInfo FaceAlignInfo
     * @param coroutineContext CoroutineContext
     * @return FaceAlignResult?
     */
    @JvmStatic
    suspend fun faceComposition(srcDetectInfo: FaceAlignDetectInfo, dstDetectInfo: FaceAlignDetectInfo, faceAlignInfo: FaceAlignInfo, coroutineContext: CoroutineContext = Dispatchers.Default) = withContext(coroutineContext) {
        // Native code fills these four slots. Worked example: result [400, 300, 50, 20], boxW 200,
        // boxH 100 and dst width 200 give s 2.0, tx 100-50=50 and ty 100-20=80. Dividing by 2.0f
        // keeps halves that Int division would drop.
        val result = arrayOf(0, 0, 0, 0)
        // A zero return means success; any other code yields null.
        if (faceComposition(arrayOf(srcDetectInfo), arrayOf(dstDetectInfo), faceAlignInfo, result) == 0) {
            // s: 缩放比例 result[0]/dstDetectInfo.width
            // tx: ((result[0]-faceAlignInfo.boxW)/2.0f)-result[2]
            // ty: ((result[1]-faceAlignInfo.boxH)/2.0f)-result[3]
            FaceAlignResult(result[0] / dstDetectInfo.width, (result[0] - faceAlignInfo.boxW) / 2.0f - result[2], (result[1] - faceAlignInfo.boxH) / 2.0f - result[3])
        } else {
            null
        }
    }

    /**
     * InitModel
     *
     * @param modelPath String
     */
    private external fun init(modelPath: String)

    /**
     * ReleaseModel
     */
    @JvmStatic
    external fun release()

    /**
     * FaceDetect
     *
     * @param bitmap Bitmap
     * @param imgCols Float
     * @param imgRows Float
     */
    private external fun detect(bitmap: Bitmap, imgCols: Float, imgRows: Float): Array<FaceAlignDetectInfo>?

    /**
     * FaceComposition
     *
     * @param srcDetectInfo Array<FaceAlignDetectInfo>
     * @param dstDetectInfo Array<FaceAlignDetectInfo>
     * @param faceAlignInfo FaceAlignInfo
     * @param result Array<Int>
     */
    private external fun faceComposition(srcDetectInfo: Array<FaceAlignDetectInfo>, dstDetectInfo: Array<FaceAlignDetectInfo>, faceAlignInfo: FaceAlignInfo, result: Array<Int>): Int
}
