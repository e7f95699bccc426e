/*
 * Renders a mosaic element by drawing its paths into a layer and then drawing a fill over the
 * whole element with imagePaint, whose transfer mode decides how the fill combines with those
 * paths. The fill is a solid colour, a repeating tile image, or a bitmap derived from the
 * background behind the element. setElementSync must run first: it picks a route by fillType,
 * loads images asynchronously, stores the result in fillBitmap or tileBitmap and reports to the
 * ElementLoadListener, and draw later reads those fields. Derived bitmaps go into
 * BitmapCacheManager, so a later load can skip the image work.
 */
package com.ixsatix.painter.editor.element.mosaic

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Shader
import android.text.TextUtils
import androidx.annotation.ColorInt
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.ColorUtils
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.ext.BitmapUtils
import com.ixsatix.painter.core.blur.EasyBlur
import com.ixsatix.painter.core.cache.BitmapCacheManager
import com.ixsatix.painter.core.cache.key.BitmapCacheKey
import com.ixsatix.painter.core.exception.DataException
import com.ixsatix.painter.core.graphics.GDCanvas
import com.ixsatix.painter.core.graphics.GDPaint
import com.ixsatix.painter.core.paint.render.ElementLoadListener
import com.ixsatix.painter.core.paint.render.ElementRenderer
import com.ixsatix.painter.editor.common.ImageLoadCallback
import com.ixsatix.painter.editor.component.gpu.GDGpuImage
import com.ixsatix.painter.editor.core.editor.EditorSDK
import java.util.Random
import jp.co.cyberagent.android.gpuimage.j
import kotlin.math.ceil

class MosaicRenderer : ElementRenderer<MosaicElementModel>() {

    /**
     * Bitmap built from the background (pixelated, blurred or brush-stamped), drawn stretched to
     * the element bounds.
     */
    private var fillBitmap: Bitmap? = null
    /**
     * Image repeated across the element by a BitmapShader; draw uses it ahead of fillBitmap when
     * it is set.
     */
    private var tileBitmap: Bitmap? = null

    /**
     * Reused by draw for the element bounds instead of allocating a rect on every frame.
     */
    private val bounds = RectF()
    private val imagePaint = GDPaint()
    /**
     * fillPaint and strokePaint draw the element's paths in white; strokePaint is used for
     * brush-type paths, with round caps and joins.
     */
    private val fillPaint = GDPaint()
    private val strokePaint = GDPaint()

    init {
        imagePaint.setAntiAlias(true)
        imagePaint.setFilterBitmap(true)
        imagePaint.setDither(true)
        imagePaint.setXfermode(5)
        fillPaint.setAntiAlias(true)
        fillPaint.setStyle(GDPaint.Style.FILL)
        fillPaint.setColor(Color.WHITE)
        strokePaint.setAntiAlias(true)
        strokePaint.setStyle(GDPaint.Style.STROKE)
        strokePaint.setColor(Color.WHITE)
        strokePaint.setStrokeCap(GDPaint.Cap.ROUND)
        strokePaint.setStrokeJoin(GDPaint.Join.ROUND)
    }

    /**
     * Runs before every new result is stored, so a bitmap from one route never lingers beside one
     * from another.
     */
    private fun clearBitmaps() {
        fillBitmap = null
        tileBitmap = null
    }

    /**
     * The route depends on fillType. -1 needs no image and succeeds at once. Types that
     * MosaicHelper reports as background-based go through loadFillSource. Every other value loads
     * a tile image from element.url.
     */
    override fun setElementSync(
        isGenerate: Boolean,
        element: MosaicElementModel,
        listener: ElementLoadListener,
    ) {
        super.setElementSync(isGenerate, element, listener)
        if (element.fillType == -1) {
            listener.onLoadSuccess()
        } else {
            if (MosaicHelper.usesFillImage(element)) {
                loadFillSource(isGenerate, element, listener)
            } else {
                loadTileImage(isGenerate, element, listener)
            }
        }
    }

    /**
     * 加载背景
     */
    private fun loadFillSource(
        isGenerate: Boolean,
        mosaicElement: MosaicElementModel,
        listener: ElementLoadListener,
    ) {
        // Resolves the background URL, then looks for a finished fill bitmap in the cache before
        // doing any image work. A null URL ends the load as a failure.
        MosaicHelper.getBackgroundUrl(mosaicElement) { url ->
            if (url == null) {
                reportFailure(listener, "马赛克合成背景失败")
                return@getBackgroundUrl
            }
            // Written before loading so that loadBackground's callbacks can compare against it and
            // drop results for an older URL.
            mosaicElement.backgroundUrl = url
            val cacheKey = createCacheKey()
            val cacheEntry = if (cacheKey != null) {
                BitmapCacheManager.getInstance().getCache(cacheKey, !isGenerate)
            } else {
                null
            }
            if (cacheEntry == null) {
                loadBackground(url, isGenerate, mosaicElement, listener)
            } else {
                clearBitmaps()
                // A cache hit skips loading entirely; the cached bitmap becomes the fill directly.
                fillBitmap = cacheEntry.bitmap
                listener.onLoadSuccess()
            }
        }
    }

    /**
     * Uses the element's cacheKey with its full width and height when generating, or its display
     * size otherwise, truncated to Int. Returns null when no element is set, and then nothing is
     * read from or written to the cache.
     */
    private fun createCacheKey(): BitmapCacheKey? {
        return mElementModel?.let {
            if (mIsGenerate) {
                BitmapCacheKey(
                    it.cacheKey,
                    it.width.toInt(),
                    it.height.toInt()
                )
            } else {
                BitmapCacheKey(
                    it.cacheKey,
                    it.displayWidth.toInt(),
                    it.displayHeight.toInt()
                )
            }
        }
    }

    /**
     * Requests the background at the element's size times globalScale, or at scale 1 when
     * generating. For example, a 200-wide element with globalScale 0.5 asks for 100 px in the
     * editor.
     */
    private fun loadBackground(
        url: String,
        isGenerate: Boolean,
        mosaicElement: MosaicElementModel,
        listener: ElementLoadListener,
    ) {
        val backgroundScale = if (isGenerate) 1f else mosaicElement.globalScale
        val backgroundWidth = mosaicElement.width * backgroundScale
        val backgroundHeight = mosaicElement.height * backgroundScale
        EditorSDK.instance().imageLoader.load(url, backgroundWidth, backgroundHeight, object : ImageLoadCallback {
            override fun onSuccess(bitmap: Bitmap) {
                // A callback for a URL the element no longer holds is reported as a failure and
                // changes no bitmap.
                if (!TextUtils.equals(mosaicElement.backgroundUrl, url)) {
                    reportFailure(listener, "doLoadBackgroundImage: element.backgroundUrl not equals backgroundUrl")
                    return
                }
                clearBitmaps()
                // Ratio of the bitmap actually loaded to element units. It converts blur radius
                // and tile width into bitmap pixels: a 100 px bitmap for a 200-wide element gives
                // 0.5.
                val displayScale = bitmap.width * 1.0f / mosaicElement.width
                // Only fill types 1, 2 and 3 reach this point; each handler stores fillBitmap and
                // notifies the listener itself.
                when (mosaicElement.fillType) {
                    1 -> applyPixelation(bitmap, displayScale, listener)
                    2 -> applyBlur(bitmap, displayScale, listener)
                    3 ->
                        loadBrushImage(isGenerate, mosaicElement, bitmap, listener)
                }
            }

            override fun onFailure(message: String?) {
                if (!TextUtils.equals(mosaicElement.backgroundUrl, url)) {
                    reportFailure(listener, "doLoadBackgroundImage: element.backgroundUrl not equals backgroundUrl")
                    return
                }
                clearBitmaps()
                reportFailure(listener, "马赛克背景bitmap加载失败: $message")
            }
        })
    }

    /**
     * 创建画笔效果
     */
    private fun createBrushEffect(
        url: String,
        brush: Bitmap,
        background: Bitmap,
        spacing: Float,
        listener: ElementLoadListener,
    ) {
        val mosaicElement = mElementModel
        if (mosaicElement == null) {
            reportFailure(listener, "mElementModel == null")
            return
        }
        // Drops the result if the element's brush URL changed while the brush image was loading.
        if (!TextUtils.equals(mosaicElement.url, url)) {
            reportFailure(listener, "createBrushEffectBitmap: mElementModel.url not equals url")
            return
        }
        val brushWidth = elementWidth.toInt()
        val brushHeight = elementHeight.toInt()
        val bitmap = Bitmap.createBitmap(brushWidth, brushHeight, Bitmap.Config.ARGB_8888)
        val canvas = GDCanvas(Canvas(bitmap))

        // Stamps are centred on a grid with step gap = spacing / 2, and each stamp spans 2 × gap,
        // so neighbours overlap. For example, width 300 and spacing 44 give gap 22 and ceil(300 /
        // 22) = 14 columns, centred at 22, 44, up to 308.
        val gap = spacing / 2
        val columnCount = ceil((brushWidth * 1.0f / gap).toDouble()).toInt()
        val rowCount = ceil((brushHeight * 1.0f / gap).toDouble()).toInt()
        // Maps brush-bitmap coordinates to background pixels. A 150-wide background under a
        // 300-wide bitmap gives 0.5, so the centre at 44 samples x 22.
        val displayRatio = background.width * 1.0f / brushWidth
        val paint = GDPaint()
        paint.setXfermode(5)

        // Unseeded, so rotation and alpha differ on every build; the cached bitmap keeps one such
        // pattern.
        val random = Random()
        val itemRect = RectF()
        for (rowIndex in 0 until rowCount) {
            for (columnIndex in 0 until columnCount) {
                val x = (columnIndex + 1) * gap
                val y = (rowIndex + 1) * gap
                val color = samplePixel(
                    background,
                    (x * displayRatio).toInt(),
                    (y * displayRatio).toInt(),
                )
                // Transparent samples, including points past the background's edge, leave that
                // cell empty.
                if (color != Color.TRANSPARENT) {
                    canvas.engine.save()
                    canvas.engine.translate(x.toFloat(), y.toFloat())
                    canvas.engine.rotate(random.nextInt(360).toFloat())
                    itemRect.set(-gap.toFloat(), -gap.toFloat(), gap.toFloat(), gap.toFloat())
                    // Each stamp gets its own layer: the brush image first, then a rect of the
                    // sampled colour drawn with paint's transfer mode, at alpha 204 to 255.
                    // restoreToCount and then restore undo the layer and the translate/rotate in
                    // reverse order.
                    val layer = canvas.engine.saveLayer(itemRect.left, itemRect.top, itemRect.right, itemRect.bottom)
                    canvas.engine.drawBitmap(brush, null, itemRect, null)
                    paint.setColor(color)
                    paint.setAlpha((255 * (0.8f + random.nextFloat() * 0.2f)).toInt())
                    canvas.engine.drawRect(itemRect, paint)
                    canvas.engine.restoreToCount(layer)
                    canvas.engine.restore()
                }
            }
        }

        // Set without clearing here, because the caller has already cleared both fields.
        fillBitmap = bitmap
        putCache(bitmap)
        listener.onLoadSuccess()
    }

    /**
     * 采样像素
     */
    @ColorInt
    private fun samplePixel(bitmap: Bitmap, x: Int, y: Int): Int {
        // The range check keeps getPixel from throwing for points past the edge; such points count
        // as transparent.
        return if (x in 0..<bitmap.width && y in 0..<bitmap.height) {
            bitmap.getPixel(x, y)
        } else {
            Color.TRANSPARENT
        }
    }

    /**
     * 加载画笔图片
     */
    private fun loadBrushImage(
        isGenerate: Boolean,
        mosaicElement: MosaicElementModel,
        background: Bitmap,
        listener: ElementLoadListener,
    ) {
        // 44 dp in pixels, divided by globalScale when generating. For example, 132 px at density
        // 3 becomes 264 with globalScale 0.5. The same value is both the requested brush image
        // size and the stamp spacing.
        val spacing = if (isGenerate) {
            mosaicElement.globalScale
        } else {
            1f
        }.let {
            DensityUtils.dp2px(IxsatixApplication.getContext(), 44f) / it
        }
        val brushUrl = mosaicElement.url
        EditorSDK.instance().imageLoader.load(brushUrl, spacing, spacing, object : ImageLoadCallback {
            override fun onSuccess(bitmap: Bitmap) {
                // Same stale-URL guard as the background load, but against the brush URL.
                if (!TextUtils.equals(mosaicElement.url, brushUrl)) {
                    reportFailure(listener, "loadBrushImage: element.url not equals url")
                    return
                }
                clearBitmaps()
                createBrushEffect(brushUrl, bitmap, background, spacing, listener)
            }

            override fun onFailure(message: String?) {
                if (!TextUtils.equals(mosaicElement.url, brushUrl)) {
                    reportFailure(listener, "loadBrushImage: element.url not equals url")
                    return
                }
                clearBitmaps()
                reportFailure(listener, "马赛克画笔bitmap加载失败, message: $message")
            }
        })
    }

    /**
     * 模糊处理
     */
    private fun applyBlur(fillSource: Bitmap, ratio: Float, listener: ElementLoadListener) {
        val mosaicElement = mElementModel
        if (mosaicElement == null) {
            reportFailure(listener, "mElementModel == null")
            return
        }
        // Blur in element units times the bitmap ratio, then truncated. For example, blur 20 with
        // ratio 0.5 gives radius 10.
        val radius = mosaicElement.blur * ratio
        fillBitmap = EasyBlur.with(IxsatixApplication.getContext())
            .scale(1)
            .radius(radius.toInt())
            .blur(fillSource)
        putCache(fillBitmap)
        listener.onLoadSuccess()
    }

    /**
     * 加载平铺 Bitmap
     */
    private fun loadTileImage(isGenerate: Boolean, mosaicElement: MosaicElementModel, listener: ElementLoadListener) {
        // The tile is requested at tileWidth × tileHeight; draw repeats it from the element's
        // origin.
        val width = mosaicElement.tileWidth
        val height = mosaicElement.tileHeight
        val url = mosaicElement.url
        EditorSDK.instance().imageLoader.load(url, width, height, object : ImageLoadCallback {
            override fun onSuccess(bitmap: Bitmap) {
                if (!TextUtils.equals(mosaicElement.url, url)) {
                    reportFailure(listener, "loadTileImage: element.url not equals url")
                    return
                }
                clearBitmaps()
                tileBitmap = bitmap
                listener.onLoadSuccess()
            }

            override fun onFailure(message: String?) {
                if (!TextUtils.equals(mosaicElement.url, url)) {
                    reportFailure(listener, "loadTileImage: element.url not equals url")
                    return
                }
                clearBitmaps()
                reportFailure(listener, "马赛克平铺图片加载失败, message: $message")
            }
        })
    }

    /**
     * 像素处理
     */
    private fun applyPixelation(
        background: Bitmap,
        ratio: Float,
        listener: ElementLoadListener,
    ) {
        val mosaicElement = mElementModel
        if (mosaicElement == null) {
            reportFailure(listener, "mElementModel == null")
            return
        }
        val filter = j()
        // With no tile size set, a default of 10 dp divided by globalScale is written back to the
        // element and stays for later loads. For example, 30 px at density 3 and globalScale 1.
        if (mosaicElement.tileWidth == 0f) {
            val width = DensityUtils.dp2px(IxsatixApplication.getContext(), 10f) / mosaicElement.globalScale
            mosaicElement.tileWidth = width
            mosaicElement.tileHeight = width
        }
        // The tile width is converted from element units to bitmap pixels before it reaches the
        // filter.
        filter.n(mosaicElement.tileWidth * ratio)

        try {
            // Alpha is taken from the source, the filter runs on an opaque copy, and the saved
            // alpha is restored onto the filtered result.
            val originBitmap = BitmapUtils.toOpaqueBitmap(background)
            val tempBitmap = BitmapUtils.extractAlpha(background)
            val filteredBitmap = GDGpuImage.applyFilter(originBitmap, filter)
            fillBitmap = filteredBitmap
            if (filteredBitmap != null) {
                BitmapUtils.restoreAlpha(filteredBitmap, tempBitmap)
                putCache(fillBitmap)
                listener.onLoadSuccess()
            } else {
                reportFailure(listener, "马赛克像素化bitmap创建失败, message: mFillBitmap is null")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            reportFailure(listener, "马赛克像素化bitmap创建失败, message: ${e.message}")
        }
    }

    /**
     * Null bitmaps and a missing element both skip the cache write. The flag passed is the
     * negation of mIsGenerate.
     */
    private fun putCache(bitmap: Bitmap?) {
        if (bitmap != null) {
            val key = createCacheKey()
            if (key != null) {
                BitmapCacheManager.getInstance().putBitmap(key, bitmap, !mIsGenerate)
            }
        }
    }

    /**
     * Every exit calls drawComplete, including the early returns for an empty element and for an
     * image fill whose bitmaps have not loaded yet.
     */
    override fun draw(canvas: GDCanvas) {
        super.draw(canvas)
        val mosaicElement = mElementModel
        if (mosaicElement == null || mosaicElement.isEmpty) {
            drawComplete()
            return
        }
        if (mosaicElement.fillType != -1 && tileBitmap == null && fillBitmap == null) {
            // 非纯色填充且没有平铺图片和填充bitmap时，直接结束绘制
            drawComplete()
            return
        }
        // Paths and fill share one layer the size of the element, so imagePaint's transfer mode
        // combines the fill with the paths drawn into it rather than with what is already on the
        // canvas.
        val layer = canvas.engine.saveLayer(0f, 0f, elementWidth, elementHeight)
        drawPaths(canvas, mosaicElement)
        bounds.set(0f, 0f, elementWidth, elementHeight)
        // The colour fill parses element.color on every draw.
        if (mosaicElement.fillType == -1) {
            imagePaint.setShader(null)
            imagePaint.setColor(ColorUtils.parseColor(mosaicElement.color))
            canvas.engine.drawRect(bounds, imagePaint)
        } else if (tileBitmap != null) {
            // 如果平铺图片不为null，就使用BitmapShader平铺
            val shader = BitmapShader(tileBitmap!!, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            // A new shader is built on every draw from the current tileBitmap.
            imagePaint.setShader(shader)
            canvas.engine.drawRect(
                0f,
                0f,
                elementWidth,
                elementHeight,
                imagePaint,
            )
        } else if (fillBitmap != null) {
            // 如果平铺图片为null，就使用填充bitmap
            canvas.engine.drawBitmap(fillBitmap!!, null, bounds, imagePaint)
        }
        canvas.engine.restoreToCount(layer)
        drawComplete()
    }

    /**
     * Path geometry and brush stroke widths are scaled by globalScale in the editor and by 1 when
     * generating. For example, a stroke of 20 at globalScale 0.5 draws 10 px wide.
     */
    private fun drawPaths(canvas: GDCanvas, mosaicElement: MosaicElementModel) {
        val ratio = if (mIsGenerate) 1f else mosaicElement.globalScale
        val paths = mosaicElement.paths
        for (path in paths) {
            val isBrush = path.isBrushType
            if (isBrush) {
                strokePaint.setStrokeWidth(path.strokeWidth * ratio)
            }
            val pathPaint = if (isBrush) strokePaint else fillPaint
            canvas.engine.drawPath(path.getTransformPath(ratio), pathPaint)
        }
    }

    /**
     * Only drops the references; bitmaps that were cached remain in BitmapCacheManager.
     */
    override fun release() {
        clearBitmaps()
    }

    /**
     * Every failure uses the same DataException code and differs only in its message.
     */
    private fun reportFailure(listener: ElementLoadListener, message: String) {
        listener.onLoadFail(DataException(2203, message))
    }

    companion object
}
