/*
 * Helpers for the clip editor. They read, attach and build per-element mask info on video and
 * image-box elements, and make aspect-matched copies of mask bitmaps. They also format colours as
 * hex, collect text elements, test whether an image or video is cropped, and sum up lists of
 * timeline coats. Finally, they refit an element when the canvas size changes. createOwnMask reads
 * the duration, the size and the format on IO, and createAndSetOwnMask
 * then attaches the result. transform first computes a target rectangle, then applies it through
 * the element's own scale and translate calls.
 */
package com.ixsatix.video.clip.edit.coat

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.RectF
import android.util.Log
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.ElementContainer
import com.ixsatix.painter.core.model.ElementTransform
import com.ixsatix.painter.core.model.clip.TimeRange
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.painter.editor.model.TextStickGroupElementModel
import com.ixsatix.painter.editor.model.clip.MaskMode
import com.ixsatix.painter.editor.model.clip.MaskResourceType
import com.ixsatix.painter.editor.model.clip.OwnMaskInfo
import com.ixsatix.painter.editor.model.clip.VideoElement
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel
import com.ixsatix.painter.editor.model.watermark.WatermarkTextElementModel
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.base.ClipBitmapUtils
import com.ixsatix.video.clip.edit.throwDebugException
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.audio.MusicCoat
import com.ixsatix.video.clip.edit.coat.element.capability.AudioCapability
import com.ixsatix.video.clip.edit.coat.element.capability.DirectionAdjustable
import com.ixsatix.video.clip.edit.coat.element.capability.ElementCapability
import com.ixsatix.video.clip.edit.coat.element.impl.AudioCoat
import com.ixsatix.video.clip.edit.coat.element.impl.EffectCoat
import com.ixsatix.video.clip.edit.model.TimeRangeDirection
import com.ixsatix.video.clip.edit.model.isFloatEqual
import com.ixsatix.video.clip.edit.model.extension.ClipFileExtensions
import com.ixsatix.video.clip.edit.model.extension.getMaterialId
import com.ixsatix.video.clip.edit.model.extension.resolveElementType
import com.ixsatix.video.clip.edit.service.DownloadService
import com.valdelix.util.GDMediaUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Passes the element's own-mask url, which may be null, to resolveLocalPath; only video and
 * image-box elements carry one, and every other type yields null.
 */
val BaseElement.ownMaskUrl: String?
    get() = when {
        this is VideoElement -> {
            DownloadService.resolveLocalPath((this as VideoElement).ownMask?.url)
        }
        this is ImageBoxElementModel -> {
            DownloadService.resolveLocalPath((this as ImageBoxElementModel).ownMask?.url)
        }
        else -> {
            null
        }
    }

/**
 * Same lookup as ownMaskUrl, but it reads the older plain mask field instead of the OwnMaskInfo
 * url.
 */
val BaseElement.oldVersionMaskUrl: String?
    get() = when {
        this is VideoElement -> {
            DownloadService.resolveLocalPath((this as VideoElement).mask)
        }
        this is ImageBoxElementModel -> {
            DownloadService.resolveLocalPath((this as ImageBoxElementModel).mask)
        }
        else -> {
            null
        }
    }

/**
 * Returns the stored mask info only for the two mask-capable element types; every other element
 * type gives null.
 */
val BaseElement.ownMask: OwnMaskInfo?
    get() = when (this) {
        is VideoElement -> {
            ownMask
        }
        is ImageBoxElementModel -> {
            ownMask
        }
        else -> {
            null
        }
    }

/**
 * There is no else branch, so calling this on any other element type changes nothing.
 */
fun BaseElement.setOwnMask2(ownMaskInfo: OwnMaskInfo) {
    when (this) {
        is VideoElement -> {
            ownMask = ownMaskInfo
        }
        is ImageBoxElementModel -> {
            ownMask = ownMaskInfo
        }
    }
}

/**
 * Like setOwnMask2, this only affects video and image-box elements.
 */
fun BaseElement.clearOwnMask() {
    when (this) {
        is VideoElement -> {
            ownMask = null
        }
        is ImageBoxElementModel -> {
            ownMask = null
        }
    }
}

/**
 * Builds mask info from a local file: its duration, pixel size and resource type, with mode fixed
 * to ALPHA. The element argument is not read.
 */
suspend fun createOwnMask(
    element: BaseElement,
    maskLocalPath: String
): OwnMaskInfo {

    // Only image, video or GIF files get a media duration, divided by 1000; any other file gets 0.
    // This runs on the IO dispatcher.
    val naturalDuration: Long = withContext(Dispatchers.IO) {
        when {
            ImageSizeUtils.isImage(maskLocalPath)
                    || ImageSizeUtils.isVideo(maskLocalPath)
                    || ImageSizeUtils.isGif(maskLocalPath) -> {
                GDMediaUtil.getMediaDuration(maskLocalPath) / 1000
            }
            else -> 0L
        }
    }

    return withContext(Dispatchers.IO) {
        // getSize returns width at index 0 and height at index 1.
        val size = ImageSizeUtils.getSize(maskLocalPath)
        val width = size[0]
        val height = size[1]

        val imageInfo = ImageSizeUtils.getImageInfo(maskLocalPath)
        // file type 21 is MP4, 33 is PNG or APNG
        val resourceType: MaskResourceType = when (val filetype = imageInfo.format) {
            21 -> MaskResourceType.MP4
            33 -> if (ImageSizeUtils.isImage(maskLocalPath)) {
                MaskResourceType.APNG
            } else {
                MaskResourceType.PNG
            }
            else -> {
                // Unsupported formats are passed to throwDebugException; if that returns, PNG is
                // the fallback type.
                throwDebugException(
                    filetype,
                    "[createOwnMask] only support MP4, PNG and APNG as file type, ur type-> $filetype"
                )
                MaskResourceType.PNG
            }
        }

        Logger.crash(
            "VMask-CREATION",
            "[createAndSetOwnMask] CREATE own-mask naturalDuration->$naturalDuration width->$width height->$height fileType-> ${resourceType}"
        )

        val ownMask = OwnMaskInfo().apply {
            url = maskLocalPath
            this.resourceType = resourceType
            this.naturalDuration = naturalDuration
            naturalWidth = width.toLong()
            naturalHeight = height.toLong()
            mode = MaskMode.ALPHA
        }

        ownMask
    }
}

/**
 * Suspends until the info is built, then attaches it; element types that setOwnMask2 ignores end
 * up with no mask.
 */
suspend fun createAndSetOwnMask(
    element: BaseElement,
    maskLocalPath: String
) {
    val ownMask = createOwnMask(element, maskLocalPath)
    element.setOwnMask2(ownMask)
}

/**
 * Returns the path of a mask bitmap rescaled to the element's width/height ratio, cached on disk
 * so the same url and ratio are only scaled once.
 */
suspend fun getSameRatioMask(element: BaseElement, ownMask: OwnMaskInfo): String {
    return withContext(Dispatchers.IO) {
        // If no local path resolves, the raw url is used as the file path.
        val srcMaskLocalPath = DownloadService.resolveLocalPath(ownMask.url) ?: ownMask.url

        // Without a positive natural size there is nothing to rescale against, so the original url
        // is returned unchanged.
        if (ownMask.naturalWidth <= 0L || ownMask.naturalHeight <= 0L) {
            return@withContext ownMask.url
        }

        // 模版的宽高是float类型，截取小数点后三位
        var ratio = 1.0f
        try {
            // Rounds to three decimals with a dot separator so toFloat can parse it and near-equal
            // ratios share one cache file, e.g. 1080/1920 = 0.5625 becomes 0.563. If parsing
            // fails, ratio stays 1.0.
            ratio = String.format(Locale.US, "%.3f", element.width / element.height).toFloat()
        } catch (e: NumberFormatException) {
            Logger.info("VMask-RatioChange", "number format error -> ${Log.getStackTraceString(e)}")
        }
        // The cache path is built from the source path, the url's hashCode and the rounded ratio.
        val ratioMaskPath = ClipFileExtensions.createRatioMaskPath(
            srcMaskLocalPath, ownMask.url.hashCode().toString(), ratio
        )

        // A cached file is returned without decoding anything.
        if (FileUtils.exists(ratioMaskPath)) {
            Logger.info("VMask-RatioChange", "cache file exist -> $ratioMaskPath")
            return@withContext ratioMaskPath
        }

        Logger.info("VMask-RatioChange", "need to create same ratio mask bitmap base on ratio -> $ratio saved in-> $ratioMaskPath")

        // Decodes the full source file, scales it to the ratio, writes it to the cache path and
        // returns that path.
        val maskBitmap = BitmapFactory.decodeFile(srcMaskLocalPath)
        val scaledBitmap =
            ClipBitmapUtils.scaleBitmapRatio(maskBitmap, ratio)
        FileUtils.saveBitmap(scaledBitmap, ratioMaskPath)
        ratioMaskPath
    }
}

/**
 * Two lower-case hex digits per channel with alpha first, e.g. 0x80FF0000 gives "#80ff0000".
 */
fun colorToHexArgb(color: Int): String {
    val red: Int = Color.red(color)
    val green: Int = Color.green(color)
    val blue: Int = Color.blue(color)
    val alpha = Color.alpha(color)
    return String.format("#%02x%02x%02x%02x", alpha, red, green, blue)
}

/**
 * Same channels with alpha moved last, e.g. 0x80FF0000 gives "#ff000080".
 */
fun colorToHexRgba(color: Int): String {
    val red: Int = Color.red(color)
    val green: Int = Color.green(color)
    val blue: Int = Color.blue(color)
    val alpha = Color.alpha(color)
    return String.format("#%02x%02x%02x%02x", red, green, blue, alpha)
}

/**
 * Alpha is dropped, e.g. 0x80FF0000 gives "#ff0000".
 */
fun colorToHexRgb(color: Int): String {
    val red: Int = Color.red(color)
    val green: Int = Color.green(color)
    val blue: Int = Color.blue(color)
    return String.format("#%02x%02x%02x", red, green, blue)
}

/**
 * A text element yields a list holding just itself, and a container yields every TextElementModel
 * from getAllElements(true). Anything else gives an empty list.
 */
fun BaseElement.getAllTextElements(): List<TextElementModel> {
    return when {
        this is TextElementModel -> mutableListOf<TextElementModel>().apply {
            add(this@getAllTextElements)
        }

        this is ElementContainer -> mutableListOf<TextElementModel>().apply {
            addAll(this@getAllTextElements.getAllElements(true).filterIsInstance<TextElementModel>())
        }

        else -> emptyList()
    }
}

// 循环列表全部字段判等
fun <T> List<T>?.isSameList(other: List<T>?): Boolean {
    // == uses equals, so two nulls or two equal list objects return true here. After that, one
    // null means false, and the rest compares sizes and then elements pairwise with equals.
    if (this == other)
        return true
    if (this == null || other == null)
        return false
    if (size != other.size)
        return false
    for (i in 0 until size)
        if (this[i] != other[i])
            return false
    return true
}

/**
 * Plain setter and getter wrappers around TimeRange.delay.
 */
fun TimeRange.setDelay(delay: Long) {
    this.delay = delay
}

fun TimeRange.getTimeRangeDelay() = delay

/**
 * After setting the font, watermark text re-lays out its owning watermark, if it has one, instead
 * of resizing itself. Other text recomputes its own width, height and text rect.
 */
fun TextElementModel.replaceFontByFontName(fontFamily: String?) {
    this.fontFamily = fontFamily
    if (this is WatermarkTextElementModel) {
        this.belongToWatermarkElement?.layout()
    } else {
        resetWidthHeightAndTextRect()
    }
}

/**
 * True when any offset or rotation is off zero, or either scale differs from the default fit
 * scale, as compared by isFloatEqual.
 */
private fun isTransformed(imgTrans: ElementTransform, defaultClipScale: Float): Boolean {
    return !imgTrans.tx.isFloatEqual(0f) ||
            !imgTrans.ty.isFloatEqual(0f) ||
            !imgTrans.scaleX.isFloatEqual(defaultClipScale) ||
            !imgTrans.scaleY.isFloatEqual(defaultClipScale) ||
            !imgTrans.rotationDegree.isFloatEqual(0f)
}

val ImageBoxElementModel.isImageClipped: Boolean
    get() {
        // The default scale fits the natural size inside the box. For example, box 500x500 and
        // natural 1000x2000 give min(0.5, 0.25) = 0.25, so a transform with scale 0.25, no offset
        // and no rotation is not clipped.
        val defaultClipScale = min(width / naturalWidth, height / naturalHeight)
        return isTransformed(this.getImageTransform(), defaultClipScale)
    }

val VideoElement.isVideoClipped: Boolean
    get() {
        // Same fit-scale test as isImageClipped, applied to a video element's transform.
        val defaultClipScale = min(width / naturalWidth, height / naturalHeight)
        return isTransformed(this.getImageTransform(), defaultClipScale)
    }

/**
 * True when the element has a material id under "stroke".
 */
val ImageBoxElementModel.hasContour get() = getMaterialId("stroke") != null

/**
 * A clip path is needed only when the image is both cropped and has a contour.
 */
fun ImageBoxElementModel.isNeedSaveClipPath(): Boolean {
    return this.isImageClipped && this.hasContour
}

/**
 * True only when every audio-capable coat is muted and at least one exists. An empty list or a
 * list with no audio gives false, because all is vacuously true but hasAudio is false.
 */
fun <T : ElementCoat> List<T>.isMute2(): Boolean {
    return this.all {
        if (it is AudioCapability) {
            it.mute
        } else true
    } && hasAudio
}

// 有音频吗
val <T : ElementCoat> List<T>.hasAudio get() = any { it is AudioCapability }

// 给空的 title 赋默认值
fun ElementCoat.fillDefaultTitle() {
    // Only effect and audio coats with a null or empty title are filled; other element types keep
    // their title as is.
    if (this is EffectCoat || this is AudioCoat) {
        if (title.isNullOrEmpty()) {
            when (element) {
                is TextElementModel -> {
                    title = (element as TextElementModel).text
                }

                is TextStickGroupElementModel -> {
                    // As a side effect, this also fills each child text's empty title with its
                    // text. The group's own title then comes from the text found by
                    // TextElementUtils.findTextElement.
                    title = (element as TextStickGroupElementModel).run {
                        this.elements
                            .filterIsInstance<TextElementModel>()
                            .filter {
                                it.title.isNullOrEmpty()
                            }.forEach {
                                it.title = it.text
                            }
                        TextElementUtils.findTextElement(this)?.text
                    }
                }
            }
        }
    }
}

/**
 * Classifies an edit by comparing the new values with the coat's current ones. The returned delta
 * is always the new duration minus the old one. The start argument is only logged.
 */
fun ElementCoat.calculateTimeRangeMovement(
    selfStart: Long,
    duration: Long,
    start: Long
): Pair<TimeRangeDirection, Long> {
    Logger.info("workoutTimerangeMovement", "selfStart -> [dstSelfStart:${selfStart}--,formerSelfStart:${this.selfStart}] === [dstStart:${start}--,formerStart:${this.start}] === [dstDuration:${duration}--,formerDuration:${this.duration}]")

    // Duration is checked first, so a move that keeps the length reports UnChanged even if
    // selfStart changed.
    if (duration == this.duration) {
        val ret = Pair(TimeRangeDirection.UnChanged, 0L)
        Logger.debug("workoutTimerangeMovement", "ret = $ret")
        return ret
    }

    // An unchanged selfStart means the right edge moved. For example, old duration 5000 and new
    // 3000 give (Right, -2000).
    if (selfStart == this.selfStart) {
        val ret = Pair(TimeRangeDirection.Right, duration - this.duration)
        Logger.debug("workoutTimerangeMovement", "ret = $ret")
        return ret
    }

    // Otherwise the left edge moved, with the same duration delta.
    val ret = Pair(TimeRangeDirection.Left, duration - this.duration)
    Logger.debug("workoutTimerangeMovement", "ret = $ret")
    return ret
}

/**
 * Returns 0 for an empty list.
 */
fun <T : ElementCoat> List<T>.getMaxEnd() = map { it.end }.maxOrNull() ?: 0L

/**
 * Number of distinct row values among the coats.
 */
fun <T : ElementCoat> List<T>.countRows() = map { it.row }.toSet().size

/**
 * Merges auto and manual beat points from music coats and keeps those within selfStart..selfEnd
 * inclusive. Each is mapped to timeline time, e.g. selfStart 2000, start 10000, point 3500 gives
 * 11500. Duplicates across coats are removed.
 */
fun <T : ElementCoat> List<T>.collectRhythmicalPoints(): List<Long> {
    return filterIsInstance<MusicCoat>().map { coat ->
        val points = coat.rhythmicalPoint?.autoRhythmicalPoints.orEmpty() + coat.rhythmicalPoint?.manualRhythmicalPoints.orEmpty()
        points.filter {
            it >= coat.selfStart && it <= coat.selfEnd
        }.map {
            it - coat.selfStart + coat.start
        }
    }.flatten().distinct()
}

/**
 * 将元素从旧画布尺寸变换到新画布尺寸
 */
fun BaseElement.transform(oldViewport: RectF, newViewport: RectF) {
    // Picks a target rectangle by element kind, then applies it through the element's own scale
    // and translate calls. A full-screen watermark is the exception: it is set directly.
    val dstRect: RectF
    if (this is ImageBoxElementModel && resolveElementType() == ElementsCoatImpl.ElementType.Effect) {
        // 特效元素按比例铺满新画布并居中
        val scale = max(newViewport.width() / naturalWidth, newViewport.height() / naturalHeight)
        val dstWidth = naturalWidth * scale
        val dstHeight = naturalHeight * scale
        val dstLeft = (newViewport.width() - dstWidth) / 2
        val dstTop = (newViewport.height() - dstHeight) / 2
        dstRect = RectF(dstLeft, dstTop, dstWidth + dstLeft, dstHeight + dstTop)
    } else {
        if (this is WatermarkElementModel && resolveElementType() == ElementsCoatImpl.ElementType.Watermark) {
            // A full-screen watermark is sized to the new canvas and returns early, skipping the
            // scale and translate step.
            if (isFullscreenWaterType) {
                left = 0f
                top = 0f
                width = newViewport.width()
                height = newViewport.height()
                return
            }
        }
        // Equal aspect ratios, within 0.0001, scale everything by the width ratio, e.g. 720 to
        // 1080 multiplies position and size by 1.5.
        if (abs(oldViewport.width() / oldViewport.height() - newViewport.width() / newViewport.height()) < 0.0001) {
            // 宽高比相同，直接等比缩放
            val scale = newViewport.width() / oldViewport.width()
            val dstLeft = left * scale
            val dstTop = top * scale
            val dstWidth = width * scale
            val dstHeight = height * scale
            dstRect = RectF(dstLeft, dstTop, dstWidth + dstLeft, dstHeight + dstTop)
        } else {
            // oldScale is the factor that would fit the element inside the old canvas, and
            // newScale fits that enlarged size into the new one. For example, 500x250 in 1000x1000
            // gives oldScale 2. In 1080x1920, newScale = min(1080/1000, 1920/500) = 1.08, so the
            // element becomes 540x270.
            val oldScale = min(oldViewport.width() / width, oldViewport.height() / height)
            val newScale = min(newViewport.width() / (width * oldScale), newViewport.height() / (oldScale * height))
            val dstWidth = width * newScale
            val dstHeight = height * newScale
            val dstLeft: Float
            val dstTop: Float
            // Centred means both offsets are within one unit of the centred position.
            if (abs((oldViewport.height() - height) / 2 - top) < 1f &&
                abs((oldViewport.width() - width) / 2 - left) < 1f
            ) {
                // 原本居中，则在新画布中继续居中
                dstLeft = (newViewport.width() - dstWidth) / 2
                dstTop = (newViewport.height() - dstHeight) / 2
            } else {
                // 按剩余空间中的相对位置放置，超出画布的部分按超出比例保留
                val leftRatio = if (width != oldViewport.width()) {
                    left / (oldViewport.width() - width)
                } else {
                    0f
                }
                val topRatio = if (height != oldViewport.height()) {
                    top / (oldViewport.height() - height)
                } else {
                    0f
                }
                // A ratio in (0, 1] gives the same fraction of the new leftover width. Otherwise
                // overflowRatio is the right overhang (when leftRatio > 1) or left divided by
                // width. A positive value keeps that fraction past the right edge; zero or
                // negative puts left at overflowRatio × dstWidth, e.g. left -100 with width 500
                // gives -0.2 × dstWidth.
                dstLeft = if (leftRatio > 0f && leftRatio <= 1f) {
                    leftRatio * (newViewport.width() - dstWidth)
                } else {
                    val overflowRatio = (if (leftRatio > 1f) left + width - oldViewport.width() else left) / width
                    if (overflowRatio > 0f) {
                        newViewport.width() - (1f - overflowRatio) * dstWidth
                    } else {
                        overflowRatio * dstWidth
                    }
                }
                // Same placement rule as dstLeft, applied to the vertical axis.
                dstTop = if (topRatio > 0f && topRatio <= 1f) {
                    topRatio * (newViewport.height() - dstHeight)
                } else {
                    val overflowRatio = if (topRatio > 1f) {
                        (top + height - oldViewport.height()) / height
                    } else {
                        top / height
                    }
                    if (overflowRatio > 0f) {
                        newViewport.height() - (1f - overflowRatio) * dstHeight
                    } else {
                        overflowRatio * dstHeight
                    }
                }
            }
            dstRect = RectF(dstLeft, dstTop, dstWidth + dstLeft, dstHeight + dstTop)
        }
    }
    // globalScale is set to 1 and drag and resize are switched on for the scale and translate
    // calls. The previous values are restored after onUp.
    val formerGlobalScale = globalScale
    globalScale = 1f
    val resizable = isResizable
    val dragable = isDragable
    isDragable = true
    isResizable = true
    // The scale factor is the width ratio about the centre.
    onScale(dstRect.width() / width, 0.5f, 0.5f, false)
    // The offset is computed after onScale runs, so it uses the left and top as they stand after
    // scaling.
    onTranslate(dstRect.left - left, dstRect.top - top, 0f, 0f, 0f, 0f, false)
    onUp()
    globalScale = formerGlobalScale
    isResizable = resizable
    isDragable = dragable
}

/**
 * 获取元素时间线显示的时间点
 */
fun ElementCoat.getDisplayTime(businessMode: BusinessMode, currentTime: Long): Long {
    // In NORMAL mode the current time is clamped into [start, end], e.g. start 1000, end 5000 and
    // current 7000 give 5000.
    return when (businessMode) {
        BusinessMode.NORMAL -> {
            currentTime.coerceAtLeast(start).coerceAtMost(end)
        }

        else -> {
            if (this is ElementCapability && this.hasAnyAnimation && this is DirectionAdjustable && this.isDirectionAdjustable) {
                // When both capabilities are active, this is the midpoint of the animation display point and
                // directionOffset, each halved with integer division before adding. For example,
                // 3000 and 1001 give 1500 + 500 = 2000.
                getAnimationDisplayPoint() / 2 + directionOffset / 2
            } else if (this is ElementCapability && this.hasAnyAnimation) {
                getAnimationDisplayPoint()
            } else if (this is DirectionAdjustable && this.isDirectionAdjustable) {
                directionOffset
            } else {
                start
            }
        }
    }
}
