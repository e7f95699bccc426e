/*
 * Converts a legacy project, stored as JSON in a History record, into the current EditModel.
 * convertToEditModel parses the JSON into a VideoModel and maps its ratio, background, export and
 * cover settings. It then fills each track through the converters below: main clips get start
 * times chained from earlier durations, and picture-in-picture clips have their screen-relative
 * placement recomputed against the canvas. Effects, subtitles, watermarks and stickers are dropped
 * when their backing data is missing, while music, dub and record entries are always kept. Any
 * exception during conversion produces null instead of a partial model.
 */
package com.ixsatix.video.clip.old.model

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import com.ixsatix.foundations.sdk.core.MediaUtils
import com.ixsatix.illusion.effects.GDXFilter
import com.ixsatix.painter.core.geometry.MatrixValues
import com.ixsatix.video.clip.edit.model.EditModel
import com.ixsatix.video.clip.edit.model.media.Background
import com.ixsatix.video.clip.edit.model.media.CanvasRatio
import com.ixsatix.video.clip.edit.model.media.Cover
import com.ixsatix.video.clip.edit.model.media.Definition
import com.ixsatix.video.clip.edit.model.media.ExportType
import com.ixsatix.video.clip.edit.model.media.Filter
import com.ixsatix.video.clip.edit.model.media.element.Effect
import com.ixsatix.video.clip.edit.model.media.element.audio.Dub
import com.ixsatix.video.clip.edit.model.media.element.audio.Music
import com.ixsatix.video.clip.edit.model.media.element.audio.Record
import com.ixsatix.video.clip.edit.model.media.element.graphic.Sticker
import com.ixsatix.video.clip.edit.model.media.element.graphic.Subtitle
import com.ixsatix.video.clip.edit.model.media.element.graphic.Watermark
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainCommonVideo
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainGifVideo
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipCommonVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipGifVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipVideo
import com.ixsatix.video.clip.edit.viewmodel.ExportSettings
import com.ixsatix.video.clip.extension.dpToPixels
import com.ixsatix.video.clip.history.model.History
import com.ixsatix.video.clip.old.db.MaterialDatabase
import com.evrinia.component.utils.data.JsonSerializer

/**
 * 本地历史数据转换为 EditModel
 */
fun convertToEditModel(history: History, windowWidth: Int, windowHeight: Int): EditModel? {
    // Every failure inside the block is caught and turned into null. That includes malformed JSON,
    // an unparsable color or blur value, and an empty main track reaching last().
    try {
        val videoModel = JsonSerializer.getInstance().fromJson(history.content, VideoModel::class.java)
        // A null parse result skips the whole block and falls through to return null.
        videoModel?.run {
            // The same canvasRatio is later passed to each PiP clip, so their positions are
            // computed against the project's canvas.
            val canvasRatio = videoModel.ratioType.toCanvasRatio(videoModel.ratioValue)
            val editModel = EditModel(
                background = videoModel.backgroundEntity.toBackground(),
                exportType = videoModel.exportType.toExportType(videoModel.exportSize),
                cover = videoModel.coverModel.toCover(),
                canvasRatio = canvasRatio,
            )
            (editModel.mainTrack as MutableList<MainVideo>).addAll(videoModel.mediaModels.mapIndexed { index, mediaModel ->
                mediaModel.toNewMainVideo(videoModel.mediaModels.calculateStartTime(index))
            })
            // The original ratio is taken from the last main clip, so the legacy project needs at
            // least one media model.
            editModel.originalCanvasRatio = CanvasRatio.RATIO_ORIGINAL(editModel.mainTrack.last().ratio)
            (editModel.pipTrack as MutableList<PipVideo>).addAll(videoModel.pictures.map {
                // PiP clips also need the window size, because legacy PiP placement was stored
                // relative to the screen rather than the canvas.
                it.toNewPipVideo(windowWidth, windowHeight, canvasRatio)
            })
            (editModel.effectTrack as MutableList<Effect>).addAll(videoModel.effects.flatten().mapNotNull { it.toEffect() })
            (editModel.subtitleTrack as MutableList<Subtitle>).addAll(videoModel.subtitles.flatten().mapNotNull { it.toSubtitle() })
            (editModel.watermarkTrack as MutableList<Watermark>).addAll(videoModel.marks.flatten().mapNotNull { it.toWatermark() })
            (editModel.stickerTrack as MutableList<Sticker>).addAll(videoModel.stickers.flatten().mapNotNull { it.toSticker() })
            (editModel.musicTrack as MutableList<Music>).addAll(videoModel.musics.flatten().map { it.toMusic() })
            (editModel.dubTrack as MutableList<Dub>).addAll(videoModel.dubs.flatten().map { it.toDub() })
            (editModel.recordTrack as MutableList<Record>).addAll(videoModel.records.flatten().map { it.toRecord() })

            // The version is set only after every track converted without throwing.
            history.contentVersion = 10000

            return editModel
        }
        return null
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Returns the sum of the durations of all clips before endIndex, so the clips play back to back.
 * For example, with durations [3000, 2000, 5000], index 2 gives 2000 + (3000 + 0) = 5000. Index 0
 * always starts at 0.
 */
fun List<MediaModel>.calculateStartTime(endIndex: Int): Long {
    return if (endIndex == 0) {
        0
    } else {
        this[endIndex - 1].duration + calculateStartTime(endIndex - 1)
    }
}

/**
 * A missing background entity falls back to a default color background.
 */
private fun BackgroundEntity?.toBackground(): Background {
    if (this == null) {
        return Background.Color()
    }
    val material = currentSelRes
    return when (backgroundType) {
        // 虚拟背景
        0 -> {
            // For type 0, an empty value means no blur. Otherwise the value is read as a
            // percentage, so "25" becomes a Gaussian filter with intensity 0.25. A non-numeric
            // value throws and is caught by the caller.
            if (material.isNullOrEmpty()) {
                Background.Color()
            } else {
                Background.Filter(GDXFilter.XFilterType.GAUSSIAN, material.toFloat() / 100)
            }
        }
        // 选取背景
        1, 3 -> Background.Media(material)
        // 色彩
        2 -> Background.Color(Color.parseColor(material))
        // 其他
        else -> Background.Color()
    }
}

/**
 * Maps the legacy ratio code to a fixed ratio. Any other code keeps the stored ratio as an
 * original ratio, and a stored ratio of 0 or less becomes 0.5f.
 */
private fun Int.toCanvasRatio(ratio: Float): CanvasRatio {
    return when (this) {
        1 -> CanvasRatio.RATIO_1_1()
        6 -> CanvasRatio.RATIO_6_7()
        9 -> CanvasRatio.RATIO_9_16()
        16 -> CanvasRatio.RATIO_16_9()
        3 -> CanvasRatio.RATIO_3_4()
        4 -> CanvasRatio.RATIO_4_3()
        else -> CanvasRatio.RATIO_ORIGINAL(if (ratio > 0) ratio else 0.5f)
    }
}

/**
 * Returns no cover when the path is empty, or when the type is neither 1 nor 2.
 */
private fun CoverModel.toCover(): Cover? {
    if (coverPath.isNullOrEmpty()) {
        return null
    }
    return when (coverType) {
        1 -> Cover.Track(coverPath)
        2 -> Cover.Local(coverPath)
        else -> null
    }
}

/**
 * Type 1 keeps the raw size for a GIF export. For video, only sizes 1080 and 480 map to their own
 * definitions, and every other size, including 0, becomes P720.
 */
private fun Int.toExportType(size: Long): ExportType {
    return when (this) {
        1 -> ExportType.Gif(size)
        else -> when (size) {
            1080L -> ExportType.Video(Definition.P1080)
            480L -> ExportType.Video(Definition.P480)
            else -> ExportType.Video(Definition.P720)
        }
    }
}

/**
 * Builds the clip subclass from the media type and then applies the shared fields. Only the common
 * video branch carries reverse, mute, speed and volume, with volume scaled from 0–100 to 0–1, so
 * 80 becomes 0.8f.
 */
private fun PictureEntity.toNewPipVideo(width: Int, height: Int, canvasRatio: CanvasRatio): PipVideo {
    return when (mediaModel.mediaType) {
        0 -> PipImageVideo().apply {
            // Still images have no intrinsic length and get a fixed self duration of 30_000.
            selfDuration = 30_000L
        }

        2 -> PipGifVideo().apply {
            selfDuration = mediaLength
        }

        else -> PipCommonVideo().apply {
            isReversed = mediaModel.isReverse
            isMute = this@toNewPipVideo.isMute
            speed = mediaModel.speed
            volume = this@toNewPipVideo.volume / 100.0f
            selfDuration = mediaLength
        }
    }.apply {
        source = mediaModel.mediaPath
        title = content ?: ""
        originalSource = mediaModel.originalMediaPath
        // Source dimensions are read from the media file itself and are used below to size the
        // clip inside the canvas.
        val size = MediaUtils.getMediaSize(source)
        sourceWidth = size[0]
        sourceHeight = size[1]
        start = startTime
        selfStart = selfStartTime
        duration = this@toNewPipVideo.duration
        row = line

        cropInfo = mediaModel.cropInfo

        // Only clips with a saved canvas entity get a user transform. Without one, the clip keeps
        // the transform defaults of PipVideo.
        mediaModel.canvasEntity?.run {
            // Rebuilds the screen area that legacy positions were measured against: the full width
            // and a reduced share of the height. The canvas rect is then fitted inside it for the
            // current ratio.
            val halfHeight =
                ((height - 76.dpToPixels()) * 1.3f / 2.3f).toInt()
                    .toFloat()
            val screenRect = RectF(0f, 0f, width.toFloat(), halfHeight)
            val finalRect =
                with(ExportSettings) {
                    fitRect(
                        screenRect.width().toInt(),
                        screenRect.height().toInt(),
                        canvasRatio.value
                    )
                }
            /**
             * 老的用户位置是相对于屏幕的比例
             */
            userTransform.translationX =
                screenRect.width() * transRatioX / finalRect.width()
            // Converts the screen-relative ratio to a canvas-relative one. For example, a screen
            // width of 1080, a canvas width of 540 and transRatioX 0.1 give 0.2. Y uses the same
            // rule with heights.
            userTransform.translationY =
                screenRect.height() * transRatioY / finalRect.height()

            val initialMatrix = Matrix()
            initialMatrix.setValues(this.canvasTransform)
            /**
             * 老版本的缩放跟位置参照系为屏幕，这里转换为相对于新的下屏画布做转化
             */
            val originSize = scaleToFit(
                finalRect.width(),
                finalRect.height(),
                sourceWidth,
                sourceHeight
            )
            // Compares how much of the screen the fitted source fills and halves that, giving the
            // factor that turns the legacy screen-based scale into a canvas-based one.
            val relativeMultiple = Math.max(
                originSize[0] / screenRect.width(),
                originSize[1] / screenRect.height(),
            ) / 2f

            val transformScaleX =
                MatrixValues.getScaleX(initialMatrix)

            // Only the X scale is read from the legacy matrix and is applied to both axes, so the
            // converted clip is always uniformly scaled.
            val scaleX = transformScaleX / relativeMultiple
            userTransform.scaleX = scaleX
            userTransform.scaleY = scaleX

            // The matrix rotation is negated to match the sign convention of rotateZ.
            userTransform.rotateZ = -MatrixValues.getRotationDegrees(initialMatrix)
        }

        filter = mediaModel.filter?.let {
            Filter(it.getConfigDir().absolutePath, it.intensity)
        }
    }
}

/**
 * Fits an image inside the box while keeping its aspect ratio, dividing by the larger of the two
 * overflow factors. For example, a 2000x2000 image in a 1000x500 box gives scale max(2, 4) = 4, so
 * the result is 500x500. Smaller images are scaled up the same way.
 */
fun scaleToFit(
    screenWidth: Float,
    screenHeight: Float,
    imgWidth: Int,
    imgHeight: Int
): FloatArray {
    // Step 1: 比较较长边的尺寸来确定缩放比例
    val scale: Float = Math.max(
        imgWidth / screenWidth,
        imgHeight / screenHeight
    )

    // Step 2: 缩放图片尺寸
    val newImgWidth = (imgWidth.toFloat() / scale)
    val newImgHeight = ((imgHeight.toFloat() / scale))

    // Step 3: 得到缩小后的图片尺寸
    return floatArrayOf(newImgWidth, newImgHeight)
}

/**
 * Mirrors toNewPipVideo for main-track clips, but it takes its start from the chained value and
 * sets no row or title.
 */
private fun MediaModel.toNewMainVideo(startTime: Long): MainVideo {
    return when (mediaType) {
        0 -> MainImageVideo().apply {
            selfDuration = 30_000L
        }

        2 -> MainGifVideo().apply {
            selfDuration = mediaLength
        }

        else -> MainCommonVideo().apply {
            isReversed = isReverse
            isMute = this@toNewMainVideo.isMute
            speed = this@toNewMainVideo.speed
            volume = this@toNewMainVideo.volume / 100.0f
            selfDuration = mediaLength
        }
    }.apply {
        source = mediaPath
        originalSource = this@toNewMainVideo.originalMediaPath
        val size = MediaUtils.getMediaSize(source)
        sourceWidth = size[0]
        sourceHeight = size[1]
        start = startTime
        selfStart = selfStartTime
        duration = this@toNewMainVideo.duration

        cropInfo = this@toNewMainVideo.cropInfo
        // Main clips copy the translation ratios unchanged, with no screen-to-canvas conversion,
        // and use the raw matrix X scale for both axes.
        canvasEntity?.run {
            userTransform.translationX = this.transRatioX
            userTransform.translationY = this.transRatioY
            val initialMatrix = Matrix()
            initialMatrix.setValues(this.canvasTransform)
            val transformScaleX =
                MatrixValues.getScaleX(initialMatrix)
            userTransform.scaleX = transformScaleX

            userTransform.scaleY = transformScaleX

            userTransform.rotateZ = -MatrixValues.getRotationDegrees(initialMatrix)
        }
        filter = this@toNewMainVideo.filter?.let {
            Filter(it.getConfigDir().absolutePath, it.intensity)
        }
    }
}

/**
 * Music, dub and record entries share the same mapping and never return null, so every legacy
 * entry becomes a track item. Volume is scaled from 0–100 to 0–1.
 */
fun MaterialEntity.toMusic(): Music {
    return Music().apply {
        start = startTime
        selfStart = selfStartTime
        duration = this@toMusic.duration
        selfDuration = mediaLength
        source = path
        materialId = musicResId
        isMute = this@toMusic.isMute
        volume = this@toMusic.volume / 100.0f
        row = this@toMusic.line
        title = content ?: ""
    }
}

fun MaterialEntity.toDub(): Dub {
    return Dub().apply {
        start = startTime
        selfStart = selfStartTime
        duration = this@toDub.duration
        selfDuration = mediaLength
        source = path
        isMute = this@toDub.isMute
        volume = this@toDub.volume / 100.0f
        row = this@toDub.line
        title = content ?: ""
    }
}

fun MaterialEntity.toRecord(): Record {
    return Record().apply {
        start = startTime
        selfStart = selfStartTime
        duration = this@toRecord.duration
        selfDuration = mediaLength
        source = path
        isMute = this@toRecord.isMute
        volume = this@toRecord.volume / 100.0f
        row = this@toRecord.line
        title = content ?: ""
    }
}

/**
 * Effects need their material record to supply blend mode and looping. The lookup uses musicResId
 * as the material id, and it runs synchronously on the calling thread.
 */
private fun MaterialEntity.toEffect(): Effect? {
    val materialModel = MaterialDatabase.getInstance().materialDao().findById(musicResId)
    materialModel?.run {
        return Effect().apply {
            start = startTime
            selfStart = selfStartTime
            duration = this@toEffect.duration
            source = path
            val size = MediaUtils.getMediaSize(source)
            sourceWidth = size[0]
            sourceHeight = size[1]
            materialId = this@toEffect.musicResId
            blendMode = materialModel.blendMode
            loop = materialModel.isLoop
            row = this@toEffect.line
            title = content ?: ""
        }
    }
    // A material id absent from the database gives null, so the effect is dropped from the track.
    return null
}

/**
 * Subtitles without element JSON are dropped. Otherwise the JSON is carried over as is, with
 * timing, row and title.
 */
private fun MaterialEntity.toSubtitle(): Subtitle? {
    return elementJson?.let {
        Subtitle().apply {
            start = startTime
            duration = this@toSubtitle.duration
            selfStart = selfStartTime
            elementJson = it
            row = this@toSubtitle.line
            title = content ?: ""
        }
    }
}

/**
 * Follows the same rule as toSubtitle: a null elementJson yields null and the watermark is
 * skipped.
 */
fun MaterialEntity.toWatermark(): Watermark? {
    return elementJson?.let {
        Watermark().apply {
            start = startTime
            duration = this@toWatermark.duration
            selfStart = selfStartTime
            elementJson = it
            row = this@toWatermark.line
            title = content ?: ""
        }
    }
}

/**
 * Follows the same rule as toSubtitle: stickers keep their element JSON unchanged and are skipped
 * when it is null.
 */
fun MaterialEntity.toSticker(): Sticker? {
    return elementJson?.let {
        Sticker().apply {
            start = startTime
            duration = this@toSticker.duration
            selfStart = selfStartTime
            elementJson = it
            row = this@toSticker.line
            title = content ?: ""
        }
    }
}
