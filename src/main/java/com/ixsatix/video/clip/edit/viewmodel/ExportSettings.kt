/*
 * Holds the editor's canvas geometry and export parameters: canvas size, fps, the track scroll
 * offset, and the content rect where the parent's canvas ratio fits inside the canvas. That rect
 * drives export resolutions for video definitions and GIF size limits. resizeElements uses the old
 * and new rects to remap Video, Graphic and DynamicSticker bounds when the ratio changes.
 * canvasWidth and canvasHeight default to 100 and must be set to the real canvas before the rects
 * mean anything.
 */
package com.ixsatix.video.clip.edit.viewmodel

import android.graphics.RectF
import androidx.lifecycle.MutableLiveData
import com.ixsatix.video.clip.edit.model.media.CanvasRatio
import com.ixsatix.video.clip.edit.model.media.Definition
import com.ixsatix.video.clip.edit.model.media.ExportType
import com.ixsatix.video.clip.edit.model.media.element.DynamicSticker
import com.ixsatix.video.clip.edit.model.media.element.graphic.Graphic
import com.ixsatix.video.clip.edit.model.media.element.video.Video
import com.ixsatix.video.clip.extension.dpToPixels
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt

class ExportSettings(private val parent: EditViewModel) {

    var canvasWidth = 100
    var canvasHeight = 100

    var clipWidth: Int = 0
    var clipHeight: Int = 0
    var cropLeft: Int = 0
    var cropTop: Int = 0

    val handleSize = 40.dpToPixels()

    var rotation = 0

    companion object {
        // 在画布中居中放置给定宽高比的矩形，上下左右无内边距
        fun fitRect(canvasWidth: Int, canvasHeight: Int, ratio: Float): RectF {
            var hw = canvasHeight * ratio
            val hh: Float
            if (hw > canvasWidth) {
                hh = canvasWidth / ratio
                hw = canvasWidth.toFloat()
            } else {
                hh = canvasHeight.toFloat()
            }
            return RectF(
                (canvasWidth - hw) * 0.5f, (canvasHeight - hh) * 0.5f,
                (canvasWidth + hw) * 0.5f, (canvasHeight + hh) * 0.5f
            )
        }
    }

    val currentRect: RectF
        get() = computeFitRect(parent.canvasRatio.value)

    fun computeFitRect(fitWh: Float): RectF {
        return fitRect(canvasWidth, canvasHeight, fitWh)
    }

    /**
     * Orients the definition to the rect, then keeps one side and derives the other from the
     * rect's aspect. With resolution (720, 1280) and a 500x500 rect, 720/1280 is below 1, so width
     * 720 stays and height becomes 720.
     */
    private fun fitDefinition(definition: Definition): Pair<Int, Int> {
        var (w, h) = definition.resolution
        val (rw, rh) = currentRect.run { width() to height() }
        // A landscape rect swaps the pair, so its first value becomes the height.
        if (rw > rh) {
            w = definition.resolution.second
            h = definition.resolution.first
        }
        return if (w.toFloat() / h - rw / rh > 0) {
            (h * rw / rh).roundToInt() to h
        } else {
            w to (w * rh / rw).roundToInt()
        }
    }

    var fps = 0
        set(value) {
            if (field != value) {
                field = value
                fpsLiveData.value = field
            }
        }
    val fpsLiveData = MutableLiveData<Int>().apply { value = fps }

    // The track's horizontal scroll offset in pixels; EditTrackScrollView writes it, the track views follow it.
    val scrollOffset = MutableLiveData<Int>().apply { value = 0 }

    fun updateScrollOffset(offset: Int) {
        scrollOffset.value = offset
    }

    fun offsetPixels(): Int = scrollOffset.value ?: 0

    suspend fun resizeElements(targetRatio: CanvasRatio) {
        val srcRect = computeFitRect(parent.canvasRatio.value)
        val dstRect = computeFitRect(targetRatio.value)

        val srcW = srcRect.width()
        val srcH = srcRect.height()
        val dstW = dstRect.width()
        val dstH = dstRect.height()

        for (element in parent.visibleElements) {
            if (element is Video || element is Graphic || element is DynamicSticker) {
                val rect = element.bounds(srcRect)

                val elementT = rect.top
                val elementL = rect.left
                val elementW = rect.width()
                val elementH = rect.height()

                // This is the scale that would fit the element inside the old content rect.
                // fitScaleToDst then fits that fitted size into the new rect and is applied to the
                // element's own size. For example, 500x250 in 1000x1000 fits to 1000x500, which
                // needs 0.5 for a 500x1000 target, giving 250x125.
                val fitScale = min(srcW / elementW, srcH / elementH)
                // fit 尺寸
                val fitW = elementW * fitScale
                val fitH = elementH * fitScale

                val fitScaleToDst = min(dstW / fitW, dstH / fitH)
                val newW = elementW * fitScaleToDst
                val newH = elementH * fitScaleToDst

                var newL: Float
                var newT: Float

                // Maps one axis. A position inside the free space keeps its fraction of it, so pos
                // 250 for a 500 element in 1000 becomes 0.5 of the new free space. Positions at or
                // past the edges are kept as a fraction of the element's size, measured against
                // the near or far edge.
                val fitRect = { pos: Float, srcSize: Float, elemSize: Float, fitSize: Float, areaSize: Float ->
                    var relativelyPos = if (elemSize != srcSize) pos / (srcSize - elemSize) else 0f   // 左右或上下相对 剩余空间的偏移
                    when {
                        relativelyPos > 0f && relativelyPos <= 1f -> {
                            // 在范围内，保持相对位置
                            relativelyPos * (areaSize - fitSize) // 相对位置转换为绝对位置
                        }
                        else -> {
                            relativelyPos = if (relativelyPos > 1) {
                                (pos + elemSize - srcSize) / elemSize
                            } else {
                                pos / elemSize
                            }

                            if (relativelyPos > 0) {
                                areaSize - (1 - relativelyPos) * fitSize  // 靠右或靠下
                            } else relativelyPos * fitSize // 靠左或靠上
                        }
                    }
                }

                // Elements centered within one pixel on both axes stay centered.
                if (abs((srcH - elementH) / 2 - elementT) < 1 && abs((srcW - elementW) / 2 - elementL) < 1) {
                    newL = (dstW - newW) / 2
                    newT = (dstH - newH) / 2
                } else {
                    newL = fitRect(elementL, srcW, elementW, newW, dstW)
                    newT = fitRect(elementT, srcH, elementH, newH, dstH)
                }

                val newRect = RectF(newL, newT, newL + newW, newT + newH)

                element.resize(dstRect, newRect)
            }
        }
    }

    // 计算导出分辨率
    fun resolutionFor(type: ExportType): Pair<Int, Int> {
        return when (type) {
            is ExportType.Video -> fitDefinition(type.definition)
            is ExportType.Gif -> {
                val resolution = fitDefinition(Definition.P720)
                // A size of 0 means no limit.
                if (type.size == 0L) {
                    resolution
                } else {
                    val seconds = parent.duration / 1000f
                    val gifFps = 15
                    val framesNum = seconds * gifFps
                    val bpp = 3f
                    val lzwRatio = 6
                    // Estimated bits for a GIF at 15 fps. For 720x720 over 10 s this is
                    // 720*720*3*6*150, about 1.4e9, which gives about 25.7 million after dividing
                    // by 8 and 6.8.
                    val production = resolution.first * resolution.second * bpp * lzwRatio * framesNum // gif 总数据量
                    val size = production / 8 / 6.8f // 除以8字节 除以压缩率
                    if (size <= type.size) {
                        resolution
                    } else {
                        // Bytes grow with area, so both sides shrink by the square root of the
                        // overshoot. An estimate four times type.size halves each side.
                        val ratio = sqrt(size / type.size)
                        (resolution.first / ratio).toInt() to (resolution.second / ratio).toInt()
                    }
                }
            }
        }
    }

    /**
     * True when any main or pip track item is smaller than the export in both width and height.
     */
    fun exceedsSourceSize(exportType: ExportType): Boolean {
        val (resWidth, resHeight) = resolutionFor(exportType)

        return listOf(parent.mainTrack.items, parent.pipTrack.items).flatten().any { video ->
            resWidth > video.sourceWidth && resHeight > video.sourceHeight
        }
    }
}
