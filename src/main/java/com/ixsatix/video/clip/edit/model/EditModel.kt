/*
 * Represents a whole editing project: twelve element tracks plus cover, background, canvas ratio
 * and export type, and stores it as Moshi JSON. The companion's lazily built adapter registers
 * polymorphic factories, so tracks and fields typed by an abstract base decode back into the right
 * subclass. deepCopy relies on that JSON round trip and then copies element ids back by position,
 * so it shares its lock with toJson. duration and visibleElements are recomputed on every read by
 * combining several tracks, isValid checks that referenced files exist on disk, and fromPaths
 * builds a fresh model from media paths.
 */
package com.ixsatix.video.clip.edit.model

import com.ixsatix.video.clip.edit.model.media.Background
import com.ixsatix.video.clip.edit.model.media.CanvasRatio
import com.ixsatix.video.clip.edit.model.media.Cover
import com.ixsatix.video.clip.edit.model.media.ExportType
import com.ixsatix.video.clip.edit.model.media.element.DynamicSticker
import com.ixsatix.video.clip.edit.model.media.element.Effect
import com.ixsatix.video.clip.edit.model.media.element.VisibleElement
import com.ixsatix.video.clip.edit.model.media.element.audio.Dub
import com.ixsatix.video.clip.edit.model.media.element.audio.Music
import com.ixsatix.video.clip.edit.model.media.element.audio.Record
import com.ixsatix.video.clip.edit.model.media.element.graphic.Sticker
import com.ixsatix.video.clip.edit.model.media.element.graphic.Subtitle
import com.ixsatix.video.clip.edit.model.media.element.graphic.SubtitleAuto
import com.ixsatix.video.clip.edit.model.media.element.graphic.Watermark
import com.ixsatix.video.clip.edit.model.media.element.video.Magnifier
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainCommonVideo
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainGifVideo
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipCommonVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipGifVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipVideo
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import com.squareup.moshi.JsonClass

/**
 * equals and hashCode are written out by hand below but cover the same seventeen constructor
 * properties, so two models are equal when every track list matches element by element and every
 * single-valued setting matches.
 */
@JsonClass(generateAdapter = true)
data class EditModel(
    val mainTrack: List<MainVideo> = arrayListOf(),
    val pipTrack: List<PipVideo> = arrayListOf(),
    val effectTrack: List<Effect> = arrayListOf(),
    val magnifierTrack: List<Magnifier> = arrayListOf(),
    val subtitleTrack: List<Subtitle> = arrayListOf(),
    val subtitleAutoTrack: List<SubtitleAuto> = arrayListOf(),
    val dynamicStickerTrack: List<DynamicSticker> = arrayListOf(),
    val stickerTrack: List<Sticker> = arrayListOf(),
    val watermarkTrack: List<Watermark> = arrayListOf(),
    val musicTrack: List<Music> = arrayListOf(),
    val recordTrack: List<Record> = arrayListOf(),
    val dubTrack: List<Dub> = arrayListOf(),
    var cover: Cover? = null,
    var background: Background = Background.Color(),
    var originalCanvasRatio: CanvasRatio = CanvasRatio.RATIO_ORIGINAL(),
    var canvasRatio: CanvasRatio = originalCanvasRatio,
    var exportType: ExportType = ExportType.Video(),
) {

    /**
     * Both this and toJson lock on this instance, so a copy cannot interleave with another
     * synchronized call on the same model; writes through the var properties do not take the lock.
     */
    @Synchronized
    fun deepCopy(): EditModel {
        val current = this
        // The JSON round trip yields new lists and new element objects, so editing the copy does
        // not touch this model; the !! throws if fromJson returns null after a parse failure.
        val copied = fromJson(toJson())!!
        // Each decoded element takes the id of the source element at the same index, so the copy's
        // ids line up with the original's; it keeps its decoded id only when the source has no
        // element at that index or that element's id is null.
        copied.mainTrack.forEachIndexed { index, item ->
            item.id = current.mainTrack.getOrNull(index)?.id ?: item.id
        }
        copied.pipTrack.forEachIndexed { index, item ->
            item.id = current.pipTrack.getOrNull(index)?.id ?: item.id
        }
        copied.effectTrack.forEachIndexed { index, item ->
            item.id = current.effectTrack.getOrNull(index)?.id ?: item.id
        }
        copied.musicTrack.forEachIndexed { index, item ->
            item.id = current.musicTrack.getOrNull(index)?.id ?: item.id
        }
        copied.recordTrack.forEachIndexed { index, item ->
            item.id = current.recordTrack.getOrNull(index)?.id ?: item.id
        }
        copied.dubTrack.forEachIndexed { index, item ->
            item.id = current.dubTrack.getOrNull(index)?.id ?: item.id
        }
        copied.subtitleTrack.forEachIndexed { index, item ->
            item.id = current.subtitleTrack.getOrNull(index)?.id ?: item.id
        }
        copied.subtitleAutoTrack.forEachIndexed { index, item ->
            item.id = current.subtitleAutoTrack.getOrNull(index)?.id ?: item.id
        }
        copied.stickerTrack.forEachIndexed { index, item ->
            item.id = current.stickerTrack.getOrNull(index)?.id ?: item.id
        }
        copied.dynamicStickerTrack.forEachIndexed { index, item ->
            item.id = current.dynamicStickerTrack.getOrNull(index)?.id ?: item.id
        }
        copied.watermarkTrack.forEachIndexed { index, item ->
            item.id = current.watermarkTrack.getOrNull(index)?.id ?: item.id
        }
        // The cover id is copied only when both this model and the copy have a cover.
        copied.cover?.let { copiedCover ->
            cover?.let { copiedCover.id = it.id }
        }
        copied.background.id = background.id
        return copied
    }

    /**
     * Concatenates the listed tracks in this order, from main track first to watermarks last; the
     * magnifier and audio tracks are left out, and a new list is built on every read.
     */
    val visibleElements: List<VisibleElement>
        get() = listOf(
            mainTrack,
            pipTrack,
            effectTrack,
            subtitleTrack,
            subtitleAutoTrack,
            stickerTrack,
            dynamicStickerTrack,
            watermarkTrack
        ).flatten()

    /**
     * The project length is the longest of the listed tracks' calculateDuration results; for
     * example, a main track of 10000 and music of 12000 give 12000, so audio can extend the
     * result. Magnifier and auto-subtitle tracks are not considered.
     */
    val duration: Long
        get() {
            val durationList = listOf(
                mainTrack.calculateDuration(),
                pipTrack.calculateDuration(),
                effectTrack.calculateDuration(),
                watermarkTrack.calculateDuration(),
                stickerTrack.calculateDuration(),
                dynamicStickerTrack.calculateDuration(),
                subtitleTrack.calculateDuration(),
                musicTrack.calculateDuration(),
                recordTrack.calculateDuration(),
                dubTrack.calculateDuration()
            )
            return durationList.maxOrNull() ?: 0
        }

    /**
     * Track lists are compared with list equality, so order matters and each pair of elements is
     * compared through the element's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is EditModel) return false

        if (
            mainTrack != other.mainTrack ||
            pipTrack != other.pipTrack ||
            effectTrack != other.effectTrack ||
            magnifierTrack != other.magnifierTrack ||
            subtitleTrack != other.subtitleTrack ||
            subtitleAutoTrack != other.subtitleAutoTrack ||
            dynamicStickerTrack != other.dynamicStickerTrack ||
            stickerTrack != other.stickerTrack ||
            watermarkTrack != other.watermarkTrack ||
            musicTrack != other.musicTrack ||
            recordTrack != other.recordTrack ||
            dubTrack != other.dubTrack ||
            cover != other.cover ||
            background != other.background ||
            originalCanvasRatio != other.originalCanvasRatio ||
            canvasRatio != other.canvasRatio ||
            exportType != other.exportType
        ) return false

        return true
    }

    /**
     * Combines the same properties in the same order as equals, using the usual multiply-by-31
     * fold, so equal models hash equally; a null cover contributes 0.
     */
    override fun hashCode(): Int {
        var result = mainTrack.hashCode()
        result = 31 * result + pipTrack.hashCode()
        result = 31 * result + effectTrack.hashCode()
        result = 31 * result + magnifierTrack.hashCode()
        result = 31 * result + subtitleTrack.hashCode()
        result = 31 * result + subtitleAutoTrack.hashCode()
        result = 31 * result + dynamicStickerTrack.hashCode()
        result = 31 * result + stickerTrack.hashCode()
        result = 31 * result + watermarkTrack.hashCode()
        result = 31 * result + musicTrack.hashCode()
        result = 31 * result + recordTrack.hashCode()
        result = 31 * result + dubTrack.hashCode()
        result = 31 * result + (cover?.hashCode() ?: 0)
        result = 31 * result + (background.hashCode())
        result = 31 * result + originalCanvasRatio.hashCode()
        result = 31 * result + canvasRatio.hashCode()
        result = 31 * result + exportType.hashCode()
        return result
    }

    /**
     * Returns false at the first problem found: a Local or Track cover whose file is missing, a
     * Media background whose file is missing, an empty main track, or a missing source file in the
     * main, pip, effect, music, record or dub tracks. Other cover and background subtypes, and the
     * remaining tracks, are not checked.
     */
    fun isValid(): Boolean {
        cover?.run {
            if ((this is Cover.Local || this is Cover.Track) && !File(path).exists()) return false
        }
        // Copied into a local val because background is a var, which lets the is-check smart-cast
        // it to Background.Media on the next line.
        val background = this.background
        if (background is Background.Media && !File(background.path).exists()) return false
        // A model with no main clips is treated as invalid even when every other file exists, so a
        // model built by fromPaths from an empty list fails here.
        if (mainTrack.isEmpty()) return false
        if (
            mainTrack.any { !File(it.source).exists() } ||
            pipTrack.any { !File(it.source).exists() } ||
            effectTrack.any { !File(it.source).exists() } ||
            musicTrack.any { !File(it.source).exists() } ||
            recordTrack.any { !File(it.source).exists() } ||
            dubTrack.any { !File(it.source).exists() }
        ) {
            return false
        }
        return true
    }

    @Synchronized
    fun toJson(): String {
        // The shared adapter writes a label field for each polymorphic value, so the string can be
        // decoded back by fromJson.
        return jsonAdapter.toJson(this)
    }

    override fun toString(): String {
        return "EditModel(mainTrack=$mainTrack, pipTrack=$pipTrack, effectTrack=$effectTrack, subtitleTrack=$subtitleTrack," +
            " subtitleAutoTrack=$subtitleAutoTrack, dynamicStickerTrack=$dynamicStickerTrack, stickerTrack=$stickerTrack," +
            " watermarkTrack=$watermarkTrack, musicTrack=$musicTrack, recordTrack=$recordTrack, dubTrack=$dubTrack," +
            " cover=$cover, background=$background, originalCanvasRatio=$originalCanvasRatio, canvasRatio=$canvasRatio," +
            " exportType=$exportType)"
    }

    /**
     * The adapter below is shared by every EditModel, and both serialization and deepCopy go
     * through it.
     */
    companion object {
        /**
         * Built once on first access, since Kotlin's default lazy is synchronized. Moshi asks
         * factories in the order they were added, so these polymorphic factories handle their base
         * types before KotlinJsonAdapterFactory, which is added last as the reflective fallback.
         */
        val jsonAdapter by lazy {
            // Each factory writes the subclass simple name into the named label field, for example
            // "__CoverType": "Local" for Cover.Local. Renaming a subclass therefore changes its
            // label, and saved JSON that still carries the old label will no longer decode.
            Moshi.Builder()
                .add(
                    PolymorphicJsonAdapterFactory.of(
                        MainVideo::class.java, "__MainVideoType"
                    )
                        .withSubtype(MainImageVideo::class.java, MainImageVideo::class.simpleName)
                        .withSubtype(MainCommonVideo::class.java, MainCommonVideo::class.simpleName)
                        .withSubtype(MainGifVideo::class.java, MainGifVideo::class.simpleName)
                )
                .add(
                    PolymorphicJsonAdapterFactory.of(
                        PipVideo::class.java, "__PipVideoType"
                    )
                        .withSubtype(PipCommonVideo::class.java, PipCommonVideo::class.simpleName)
                        .withSubtype(PipImageVideo::class.java, PipImageVideo::class.simpleName)
                        .withSubtype(PipGifVideo::class.java, PipGifVideo::class.simpleName)
                )
                .add(
                    PolymorphicJsonAdapterFactory.of(
                        Cover::class.java, "__CoverType"
                    )
                        .withSubtype(Cover.Local::class.java, Cover.Local::class.simpleName)
                        .withSubtype(Cover.Track::class.java, Cover.Track::class.simpleName)
                )
                .add(
                    PolymorphicJsonAdapterFactory.of(
                        Background::class.java, "__BackgroundType"
                    )
                        .withSubtype(Background.Filter::class.java, Background.Filter::class.simpleName)
                        .withSubtype(Background.Media::class.java, Background.Media::class.simpleName)
                        .withSubtype(Background.Color::class.java, Background.Color::class.simpleName)
                )
                .add(
                    PolymorphicJsonAdapterFactory.of(
                        CanvasRatio::class.java, "__CanvasRatioType"
                    )
                        .withSubtype(CanvasRatio.RATIO_ORIGINAL::class.java, CanvasRatio.RATIO_ORIGINAL::class.simpleName)
                        .withSubtype(CanvasRatio.RATIO_9_16::class.java, CanvasRatio.RATIO_9_16::class.simpleName)
                        .withSubtype(CanvasRatio.RATIO_16_9::class.java, CanvasRatio.RATIO_16_9::class.simpleName)
                        .withSubtype(CanvasRatio.RATIO_1_1::class.java, CanvasRatio.RATIO_1_1::class.simpleName)
                        .withSubtype(CanvasRatio.RATIO_3_4::class.java, CanvasRatio.RATIO_3_4::class.simpleName)
                        .withSubtype(CanvasRatio.RATIO_4_3::class.java, CanvasRatio.RATIO_4_3::class.simpleName)
                        .withSubtype(CanvasRatio.RATIO_6_7::class.java, CanvasRatio.RATIO_6_7::class.simpleName)
                )
                .add(
                    PolymorphicJsonAdapterFactory.of(
                        ExportType::class.java, "__ExportType"
                    )
                        .withSubtype(ExportType.Video::class.java, ExportType.Video::class.simpleName)
                        .withSubtype(ExportType.Gif::class.java, ExportType.Gif::class.simpleName)
                )
                .add(KotlinJsonAdapterFactory())
                .build()
                .adapter(EditModel::class.java)
        }

        /**
         * Any exception while parsing is printed and turned into null, so callers must handle a
         * null result; deepCopy asserts non-null instead.
         */
        @JvmStatic
        fun fromJson(json: String): EditModel? {
            return try {
                jsonAdapter.fromJson(json)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Builds a model holding only a main track, with one MainVideo per path in the given
         * order; every other track and setting keeps its constructor default.
         */
        fun fromPaths(
            paths: List<String>,
        ): EditModel {
            val mainTrack = paths
                .map { path -> MainVideo.createFromPath(path) }
                .toMutableList()
            // Called on the whole list after every clip is created and before the model is built.
            mainTrack.updateTrackTime()
            // The original canvas ratio takes the first clip's ratio, or 0.5F when paths is empty.
            // Because the constructor defaults canvasRatio to originalCanvasRatio, both properties
            // start out referring to the same object.
            return EditModel(
                mainTrack = mainTrack,
                originalCanvasRatio = CanvasRatio.RATIO_ORIGINAL(
                    ratio = mainTrack.firstOrNull()?.ratio ?: 0.5F
                ),
            )
        }
    }
}
