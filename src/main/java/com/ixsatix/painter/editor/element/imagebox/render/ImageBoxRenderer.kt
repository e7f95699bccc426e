/*
 * Renders an image-box element onto a GDCanvas in two phases. loadElementIfNoCache runs on a
 * renderer-thread dispatcher. It loads the mask, source, fill and filter bitmaps and, when effects
 * apply outside crop mode, builds an effect bitmap; it stores the results in mCachedBitmapInfo and
 * then notifies the listener. draw later reads that info, or the base class cache bitmap, and
 * either places the precomputed effect bitmap in a rect derived from effect bounds or builds the
 * content bitmap synchronously. The mJob field links loading to destroy, which cancels any load
 * still running.
 */
package com.ixsatix.painter.editor.element.imagebox.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.gdcanvasview.effects.ImageEffectJNI
import com.ixsatix.painter.core.bitmap.PainterBitmapUtils
import com.ixsatix.painter.core.exception.DataException
import com.ixsatix.painter.core.graphics.GraphicsUtils as BlendModeUtils
import com.ixsatix.painter.core.graphics.GDCanvas
import com.ixsatix.painter.core.graphics.GDPaint
import com.ixsatix.painter.core.paint.render.ElementLoadListener
import com.ixsatix.painter.core.paint.render.ElementRenderer
import com.ixsatix.painter.core.threadpool.RendererThreadManager
import com.ixsatix.painter.editor.element.imagebox.model.ImageBoxElementModel
import com.ixsatix.painter.editor.util.ElementSizeUtil
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt

open class ImageBoxRenderer<T : ImageBoxElementModel> : ElementRenderer<T>() {

    /**
     * Shared by every draw; draw changes its alpha and blend mode per element and restores alpha
     * after drawing a bitmap.
     */
    private val mPaint = GDPaint()
    internal val mBitmapLoader by lazy { ImageBoxBitmapLoader() }
    private val mContentProcessor by lazy { ImageContentProcessor() }
    internal val mFilterProcessor by lazy { ImageFilterInfoProcessor() }
    internal val mEffectProcessor by lazy { ImageEffectProcessor() }
    /**
     * Holds the current load coroutine; cleared by the job's completion handler and by destroy.
     */
    private var mJob: Job? = null

    /**
     * 裁剪画笔，可以和[mPaint]复用
     */
    private val mCropPaint = GDPaint()

    /**
     * 当前Renderer的缓存Bitmap信息
     */
    internal var mCachedBitmapInfo: CachedBitmapInfo? = null

    init {
        init()
    }

    /**
     * Gives both paints the same anti-alias, dither and round join/cap settings.
     */
    private fun init() {
        // 以下画笔设置影响(线条)效果类
        mPaint.setAntiAlias(true)
        mPaint.setDither(true)
        mPaint.setStrokeJoin(GDPaint.Join.ROUND)
        mPaint.setStrokeCap(GDPaint.Cap.ROUND)
        // cropPaint
        mCropPaint.setAntiAlias(true)
        mCropPaint.setDither(true)
        mCropPaint.setStrokeJoin(GDPaint.Join.ROUND)
        mCropPaint.setStrokeCap(GDPaint.Cap.ROUND)
    }

    /**
     * Cancels any in-flight load started by loadElementIfNoCache before dropping the reference.
     */
    override fun destroy() {
        super.destroy()
        mJob?.cancel()
        mJob = null
    }

    override fun draw(canvas: GDCanvas) {
        super.draw(canvas)
        val element = this.mElementModel
        if (element == null) {
            drawComplete()
            return
        }
        val resultBitmap = mCachedBitmapInfo?.resultBitmap
        var effectBitmap = mCachedBitmapInfo?.effectBitmap
        val maskBitmap = mCachedBitmapInfo?.maskBitmap
        val colorBitmap = mCachedBitmapInfo?.colorBitmap
        // Cache key recorded when the bitmaps were loaded; compared below with the model's current
        // key before caching a synchronously built bitmap.
        val tempKey = mCachedBitmapInfo?.loadElementCacheKey

        // 颜色背景绘制
        if (element.isColorBackgroundType) {
            canvas.canvas.drawColor(com.ixsatix.foundations.sdk.core.ColorUtils.toColorInt(element.fillColor))
            drawComplete()
            return
        }

        // 尝试获取缓存Bitmap进行绘制
        mCacheBitmap?.bitmap?.let {
            effectBitmap = it
        }

        // Nothing loaded or cached yet, so only completion is signalled.
        if (effectBitmap == null && resultBitmap == null) {
            drawComplete()
            return
        }
        // 获取原始图片图画笔属性
        val originAlpha = mPaint.getAlpha()
        val effectRectF = RectF()

        val canvasWidth = getDrawWidth(mIsGenerate, canvas)
        val canvasHeight = getDrawHeight(mIsGenerate, canvas)
        // Generation renders at element size; preview multiplies by globalScale.
        val scale = if (mIsGenerate) 1f else element.globalScale
        val sizes = intArrayOf((element.width * scale).roundToInt(), (element.height * scale).roundToInt())

        // Caps the bitmap size by pixel area: IMAGE_EFFECT_BITMAP_MAX_SIZE when effects exist,
        // otherwise 4000000.
        PainterBitmapUtils.limitSize(
            sizes, if (element.hasEffects()) IMAGE_EFFECT_BITMAP_MAX_SIZE else 4000000f
        )
        val bitmapWidth = sizes[0]
        val bitmapHeight = sizes[1]
        // 1.存在效果的情况下绘制特效图片
        if (element.hasEffects() && !element.isCropMode) {
            val imageEffects = element.imageEffects?.map { it.clone() }
            val shadows = element.shadows?.map { it.clone() }
            // Ratio of capped bitmap width to model width, e.g. 500 / 1000 = 0.5, so effect and
            // shadow parameters are scaled to the bitmap's pixel size before bounds are computed.
            val imageScale = bitmapWidth / element.width.toFloat()
            ElementSizeUtil.scaleEffects(imageEffects, shadows, imageScale)
            // Without effects or shadows the bounds are just the bitmap itself.
            val boundsF = if (imageEffects == null && shadows == null) {
                RectF(0f, 0f, bitmapWidth.toFloat(), bitmapHeight.toFloat())
            } else {
                ImageEffectJNI.fastComputeBounds(bitmapWidth, bitmapHeight, imageEffects, shadows)
            }
            val effectSizes = intArrayOf(boundsF.width().roundToInt(), boundsF.height().roundToInt())

            val effectBitmapWidth = effectSizes[0]
            val effectBitmapHeight = effectSizes[1]
            // Maps bitmap pixels to canvas pixels. Bounds can start at negative offsets when
            // effects extend past the image: with canvas 800, bitmap 400 and bounds left −10,
            // scaleX is 2 and the rect starts at −20.
            val scaleX: Float = canvasWidth.toFloat() / sizes[0]
            val scaleY: Float = canvasHeight.toFloat() / sizes[1]
            // 设置RectF
            val left: Float = scaleX * boundsF.left
            val top: Float = scaleY * boundsF.top
            effectRectF.set(left, top, left + scaleX * effectBitmapWidth, top + scaleY * effectBitmapHeight)
            val opacity = element.opacity
            // Element opacity is applied through the paint only on this path.
            mPaint.setAlpha((opacity * 255).toInt())
            Logger.d(TAG, "effect canvas width:$canvasWidth height:$canvasHeight")
            Logger.d(TAG, "draw scaleX:$scaleX scaleY:$scaleY")
            Logger.d(TAG, "effect effectRectF:$effectRectF")
        } else {
            // 2.没有异步处理Bitmap情况下,同步处理Bitmap进行绘制
            if (effectBitmap == null) {
                val contentConfig =
                    buildImageContentConfig(mIsGenerate, element, canvas, resultBitmap, maskBitmap, colorBitmap)
                effectBitmap = mContentProcessor.process(contentConfig)
                //  如果资源加载完成后，获取最终特效处理Bitmap失败情况下会传null
                if (mLoadResourcesComplete && tempKey == mElementModel?.cacheKey && effectBitmap != null) {
                    putCache(effectBitmap)
                }
            }
            effectRectF.set(0f, 0f, canvasWidth.toFloat(), canvasHeight.toFloat())
        }
        // Grows the rect by 1/editViewScale on every side, e.g. 0.5 when editViewScale is 2.
        effectRectF.inset(-1f / element.editViewScale, -1f / element.editViewScale)
        // Multiply first composites the bitmap onto white and keeps the original paint alpha;
        // other blend modes use element opacity.
        if (!element.isBackgroundType && BlendModeUtils.needsBlend(element.blendMode)) {
            if (BlendModeUtils.isMultiply(element.blendMode)) {
                effectBitmap = multiplyWhiteBitmap(effectBitmap)
                mPaint.setAlpha(originAlpha)
            } else {
                mPaint.setAlpha((element.opacity * 255).toInt())
            }
            mPaint.setBlendMode(element.blendMode)
        }
        if (effectBitmap != null) {
            canvas.canvas.drawBitmap(effectBitmap, null, effectRectF, mPaint)
            // 还原画笔属性
            mPaint.setAlpha(originAlpha)
        }
        drawComplete()
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size: a white fill with the source drawn over it
     * at the element's alpha. Returns null when there is no model or no input bitmap.
     */
    private fun multiplyWhiteBitmap(bitmap: Bitmap?): Bitmap? {
        val bitmapElement = mElementModel ?: return null
        var resultBitmap: Bitmap? = null
        if (bitmap != null) {
            resultBitmap = Bitmap.createBitmap(
                bitmap.width,
                bitmap.height,
                Bitmap.Config.ARGB_8888
            )
            val whiteCanvas = Canvas(resultBitmap)
            whiteCanvas.drawColor(Color.WHITE)
            val alphaPaint = Paint()
            alphaPaint.alpha = bitmapElement.alpha
            whiteCanvas.drawBitmap(bitmap, 0f, 0f, alphaPaint)
        }
        return resultBitmap
    }

    private fun buildImageContentConfig(
        isLoad: Boolean, element: T,
        canvas: GDCanvas,
        resultBitmap: Bitmap?,
        maskBitmap: Bitmap?,
        colorBitmap: Bitmap?,
    ): ImageBoxContentConfig {
        return ImageBoxContentConfig(element, isLoad, canvas, resultBitmap, maskBitmap, colorBitmap)
    }

    /**
     * Caching is disabled with no model, in edit mode, or for color backgrounds.
     */
    override fun enableCache(): Boolean {
        val element = this.mElementModel
        return !(element == null || element.isEditMode || element.isColorBackgroundType) && super.enableCache()
    }

    override fun release() {
        super.release()
        // Drops the loaded bitmap set, so the next draw has nothing to draw until it is loaded
        // again.
        mCachedBitmapInfo = null
    }

    override fun loadElementIfNoCache(isGenerate: Boolean, element: T, listener: ElementLoadListener) {
        // Runs on the executor chosen for this element. Steps run in order: mask, source, effect
        // images, fill, filter, then effects. Each later step depends on the bitmaps produced
        // earlier.
        mJob = GlobalScope.launch(getCoroutineDispatcher(isGenerate, element)) {
            Logger.d(TAG, "launch start, thread id: ${Thread.currentThread().id}")
            // Key captured before loading, used to detect a model that changed while the work ran.
            val oldKey = element.cacheKey
            // 1.1 需要加载的bitmap，需要加载的背景颜色
            if (element.isColorBackgroundType) {
                listener.onLoadSuccess()
                return@launch
            }

            // 1.2 获取maskBitmap图片
            val maskBitmap =
                if (element.mask.isNullOrEmpty()) {
                    null
                } else {
                    mBitmapLoader.loadMaskBitmap(element, isGenerate)
                }
            // 1.3 获取原始图片
            val originBitmap = mBitmapLoader.loadImageBitmap(element, isGenerate)
            // 原始图片为空，加载失败，返回
            if (originBitmap == null) {
                // Flags whether the model changed during loading before reporting failure with
                // code 2203.
                mIsElementChanged = oldKey != mElementModel?.cacheKey
                listener.onLoadFail(DataException(2203, LOAD_IMAGE_BITMAP_FAIL))
                return@launch
            }
            // 1.4 加载素材特效列表需要加载的素材
            if (element.effectImageList.isNotEmpty() && !element.isCropMode) {
                mBitmapLoader.loadEffectImages(element)
            }
            // 1.5 填充颜色
            val colorBitmap = mBitmapLoader.createFillBitmap(element, originBitmap)

            // The filter is applied to the original image; without filter info, useBitmap falls
            // back to the original.
            val filterBitmap = if (element.hasFilterInfo() || element.hasFilter()) {
                mFilterProcessor.process(element, originBitmap, mIsGenerate)
            } else {
                null
            }
            val useBitmap = filterBitmap ?: originBitmap
            Logger.d(TAG, "loadMaskBitmap：$maskBitmap originBitmap：${originBitmap} colorBitmap：$colorBitmap")

            // 2 存在效果情况下生成最终的特效Bitmap
            val effectBitmap =
                if (element.hasEffects() && !element.isCropMode) {
                    mEffectProcessor.process(element, isGenerate, useBitmap, maskBitmap, colorBitmap)
                } else {
                    null
                }
            // True when the renderer's model key differs from the key captured at launch.
            mIsElementChanged = oldKey != mElementModel?.cacheKey
            // 3.1 特效存在的情况下缓存特效Bitmap
            if (effectBitmap != null) {
                putCache(effectBitmap)
            }
            // 3.2 回调加载成功执行后续渲染
            // 预览模式在主线程中回调以及保存使用的Bitmap缓存
            if (!isGenerate) {
                CoroutineExt.withMain {
                    mCachedBitmapInfo =
                        CachedBitmapInfo(
                            oldKey,
                            useBitmap,
                            effectBitmap,
                            maskBitmap,
                            colorBitmap
                        )
                    listener.onLoadSuccess()
                }
            } else {
                // 导出使用的Bitmap缓存
                mCachedBitmapInfo =
                    CachedBitmapInfo(
                        oldKey,
                        useBitmap,
                        effectBitmap,
                        maskBitmap,
                        colorBitmap
                    )
                listener.onLoadSuccess()
            }
            Logger.d(TAG, "launch end, thread id: ${Thread.currentThread().id}")
        }
        // Clears mJob once the job completes, whether it finished, failed or was cancelled,
        // logging the message for cancellations.
        val job = mJob
        job?.invokeOnCompletion { e ->
            Logger.d(TAG, "launch invokeOnCompletion")
            if (e is CancellationException) {
                Logger.d(TAG, e.message.toString())
            }
            if (mJob === job) {
                mJob = null
            }
        }
    }

    private fun getCoroutineDispatcher(isGenerate: Boolean, element: T): ExecutorCoroutineDispatcher {
        // The thread manager is picked by generate or preview mode, and the executor per element.
        return RendererThreadManager.getInstance(isGenerate).getExecutor(element).asCoroutineDispatcher()
    }

    companion object {

        private const val TAG = "ImageBoxRenderer"

        private const val LOAD_IMAGE_BITMAP_FAIL = "加载内容图bitmap失败"

        /**
         * Pixel-area cap of 250000 used for effect rendering.
         */
        const val IMAGE_EFFECT_BITMAP_MAX_SIZE: Float = 500f * 500f

    }

    /**
     * 提供后续处理使用的Bitmap缓存
     * @param loadElementCacheKey 元素加载时的缓存key信息
     * @param resultBitmap     结果Bitmap
     * @param effectBitmap  特效处理Bitmap异步才有
     * @param maskBitmap    遮罩Bitmap
     * @param colorBitmap   颜色Bitmap
     *
     */
    data class CachedBitmapInfo(
        val loadElementCacheKey: String?,
        val resultBitmap: Bitmap?,
        val effectBitmap: Bitmap?,
        val maskBitmap: Bitmap?,
        val colorBitmap: Bitmap?,
    )

}
