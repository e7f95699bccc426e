/*
 * Decides whether a timeline element can have its media swapped for the file at a given path, and
 * builds the replacement when it can. Each public suspend method handles one pairing of target
 * element type and source kind, using the private path checks to sort the source. When the pairing
 * doesn't apply, the method returns false with the untouched target, so a caller can try the
 * methods in turn until one returns true. Same-kind swaps copy the target under a new random id
 * and repoint its url and size. Cross-kind swaps build a fresh coat, chosen by whether the target
 * is on the main track, and carry over timing, layer, filter, masks, state, direction, custom
 * effect and motion blur.
 */
package com.ixsatix.video.clip.template.utils

import android.graphics.RectF
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.element.animated.ClipBaseCoat
import com.ixsatix.video.clip.edit.coat.element.animated.ClipElement
import com.ixsatix.video.clip.edit.coat.element.animated.FileCoat
import com.ixsatix.video.clip.edit.coat.element.animated.SelfTimedCoat
import com.ixsatix.video.clip.edit.coat.element.capability.ClipElementState
import com.ixsatix.video.clip.edit.coat.element.capability.DirectionAdjustable
import com.ixsatix.video.clip.edit.coat.element.capability.ElementCapability
import com.ixsatix.video.clip.edit.coat.element.capability.FilterCapable
import com.ixsatix.video.clip.edit.coat.element.image.ImageCoat
import com.ixsatix.video.clip.edit.coat.element.image.ImageCoat2
import com.ixsatix.video.clip.edit.coat.element.image.ImageCoat3
import com.ixsatix.video.clip.edit.coat.element.image.ImageCoatImpl
import com.ixsatix.video.clip.edit.coat.element.video.GenericCoat
import com.ixsatix.video.clip.edit.coat.element.video.LocalVideoCoat
import com.ixsatix.video.clip.edit.coat.element.video.VideoBaseCoat
import com.ixsatix.video.clip.edit.coat.element.video.VideoCoat
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.valdelix.util.GDMediaUtil

import java.util.UUID

/**
 * 替换规则
 */
object ReplaceRule {

    /**
     * Copies both the filter id and the filter object by plain assignment, so the destination
     * refers to the same filter instance as the source.
     */
    private fun copyFilter(dst: FilterCapable, src: FilterCapable) {
        dst.filterId = src.filterId
        dst.filter = src.filter
    }

    /**
     * True only when ImageSizeUtils reports the path as GIF or WebP; every method that needs the
     * GIF/WebP branch tests the source with this.
     */
    private fun isImageUrl(url: String): Boolean {
        return ImageSizeUtils.isGif(url) || ImageSizeUtils.isWebp(url)
    }

    /**
     * True for any path that is neither video nor GIF/WebP, so a path with an unknown or missing
     * extension also lands here; with the two checks beside it, every path falls into exactly one
     * of three kinds.
     */
    private fun isAnimatedImageUrl(url: String): Boolean {
        return !isVideoUrl(url) && !isImageUrl(url)
    }

    /**
     * Video detection rests entirely on ImageSizeUtils.isVideo.
     */
    private fun isVideoUrl(url: String): Boolean {
        return ImageSizeUtils.isVideo(url)
    }


    /**
     * 动图 -> 动图
     */
    suspend fun replaceVideoWithImage(
        target: ElementCoat,
        src: String,
        rect: RectF,
        viewModel: EditViewModel
    ): Pair<Boolean, ElementCoat> {
        // Accepts only a SelfTimedCoat target with a GIF/WebP source; the copy gets a fresh random
        // UUID so its id differs from the target's.
        return if (target is SelfTimedCoat && isImageUrl(src)) {
            target.copyWithId(UUID.randomUUID().toString()).let {
                // If the copy does not come back as a SelfTimedCoat, the swap is abandoned and the
                // original target is returned with false.
                val newCoat = it as? SelfTimedCoat
                if (newCoat != null) {
                    newCoat.element.url = src
                    // Natural duration is the reported media duration scaled down by 1000, and
                    // selfStart is reset to 0 instead of keeping the target's value.
                    newCoat.element.naturalDuration = GDMediaUtil.getMediaDuration(src) / 1000
                    newCoat.selfStart = 0L
                    // getMediaSize yields width at index 0 and height at index 1; the copy takes
                    // the new file's own size, not the target's.
                    val wh: IntArray = ImageSizeUtils.getMediaSize(src)
                    newCoat.setWidth(wh[0])
                    newCoat.setHeight(wh[1])
                    true to newCoat
                } else {
                    false to target
                }
            }
        } else {
            false to target
        }
    }

    /**
     * 动图 -> 图片
     */
    suspend fun animatedImageToImage(
        target: ElementCoat,
        src: String,
        rect: RectF,
        viewModel: EditViewModel
    ): Pair<Boolean, ElementCoat> {
        // Handles a SelfTimedCoat target whose source is neither video nor GIF/WebP; any other
        // combination returns false with the target.
        if (target !is SelfTimedCoat || !isAnimatedImageUrl(src)) {
            return false to target
        }
        // Main-track targets become ImageCoat2 and targets on any other track become ImageCoat3,
        // both built from the target's source model and the given rect.
        val imageCoat: ImageCoatImpl =
            if (target.track == Track.Main) {
                ImageCoat2(src, target.getSourceModel(), rect)
            } else {
                ImageCoat3(src, target.getSourceModel(), rect)
            }
        // Start, duration and layer come from the target so the replacement occupies the same
        // slot; selfStart is set to 1 here, unlike the 0 used on most other rebuild paths.
        imageCoat.start = target.start
        imageCoat.duration = target.duration
        imageCoat.layerIndex = target.layerIndex
        imageCoat.selfStart = 1L
        copyFilter(imageCoat, target)

        // copy mask
        imageCoat.element.mask = target.mask
        // The shared mask is assigned by reference while the own mask is cloned, so edits to the
        // new coat's own mask leave the target's alone; applyOwnMask must run after this
        // assignment and uses the new coat's natural duration, not the target's.
        imageCoat.element.ownMask = target.element.ownMask?.clone()
        imageCoat.applyOwnMask(imageCoat.element.ownMask, imageCoat.naturalDuration)

        // State and direction are copied only when the target supports them; otherwise the new
        // coat keeps its constructor defaults.
        if (target is ElementCapability) {
            imageCoat.copyStateFrom(target)
        }
        if (target is DirectionAdjustable && imageCoat is DirectionAdjustable) {
            imageCoat.copyDirectionFrom(target)
        }

        // 自定义特效
        imageCoat.customEffect = target.customEffect?.clone()

        // Motion blur is carried over only from ClipElementState targets.
        if (target is ClipElementState) {
            imageCoat.element.enableMotionBlur = target.isEnableMotionBlur
        }

        return true to imageCoat
    }

    /**
     * 动图 -> 视频
     */
    suspend fun animatedImageToVideo(
        target: ElementCoat,
        src: String,
        rect: RectF,
        viewModel: EditViewModel
    ): Pair<Boolean, ElementCoat> {
        // Accepts a SelfTimedCoat target with a video source; a main-track target becomes a
        // LocalVideoCoat, any other a GenericCoat.
        if (target !is SelfTimedCoat || !isVideoUrl(src)) {
            return false to target
        }

        val videoCoat: VideoBaseCoat
        if (target.track == Track.Main) {
            videoCoat = LocalVideoCoat(src, target.getSourceModel(), rect)
        } else {
            videoCoat = GenericCoat(src, target.getSourceModel(), rect)
        }

        // Unlike the image rebuild, this path leaves selfStart at whatever the new video coat's
        // constructor sets.
        videoCoat.start = target.start
        videoCoat.duration = target.duration
        videoCoat.layerIndex = target.layerIndex

        videoCoat.element.mask = target.mask
        videoCoat.element.ownMask = target.element.ownMask?.clone()
        // The own mask is applied against the video's natural duration, which can differ from the
        // duration copied from the target.
        videoCoat.applyOwnMask(videoCoat.element.ownMask, videoCoat.naturalDuration)

        copyFilter(videoCoat, target)

        if (target is ElementCapability) {
            videoCoat.copyStateFrom(target)
        }
        if (target is DirectionAdjustable && videoCoat is DirectionAdjustable) {
            videoCoat.copyDirectionFrom(target)
        }

        // 自定义特效
        videoCoat.customEffect = target.customEffect?.clone()

        if (target is ClipElementState) {
            videoCoat.element.enableMotionBlur = target.isEnableMotionBlur
        }

        return true to videoCoat
    }


    /**
     * 图片 -> 动图
     */
    suspend fun imageToAnimatedImage(
        target: ElementCoat,
        src: String,
        rect: RectF,
        viewModel: EditViewModel
    ): Pair<Boolean, ElementCoat> {

        // Accepts an ImageCoat target with a GIF/WebP source; a main-track target becomes a
        // ClipElement, any other a FileCoat.
        if (target !is ImageCoat || !isImageUrl(src)) {
            return false to target
        }

        val clipCoat: ClipBaseCoat
        if (target.track == Track.Main) {
            clipCoat = ClipElement(src, target.getSourceModel(), rect)
        } else {
            clipCoat = FileCoat(src, target.getSourceModel(), rect)
        }
        clipCoat.start = target.start
        clipCoat.duration = target.duration
        // The layer index is taken from the target, and selfStart is reset to 0.
        clipCoat.layerIndex = target.layerIndex
        clipCoat.selfStart = 0L
        copyFilter(clipCoat, target)
        clipCoat.element.mask = target.mask
        clipCoat.element.ownMask = target.element.ownMask?.clone()
        clipCoat.applyOwnMask(clipCoat.element.ownMask, clipCoat.naturalDuration)

        if (target is ElementCapability) {
            clipCoat.copyStateFrom(target)
        }
        if (target is DirectionAdjustable && clipCoat is DirectionAdjustable) {
            clipCoat.copyDirectionFrom(target)
        }

        // 自定义特效
        clipCoat.customEffect = target.customEffect?.clone()

        if (target is ClipElementState) {
            clipCoat.element.enableMotionBlur = target.isEnableMotionBlur
        }

        return true to clipCoat
    }


    /**
     * 图片 -> 图片
     */
    suspend fun replaceImageWithAnimatedImage(
        target: ElementCoat,
        src: String,
        rect: RectF,
        viewModel: EditViewModel
    ): Pair<Boolean, ElementCoat> {
        // Accepts an ImageCoat target whose source is neither video nor GIF/WebP; the result is a
        // copy with a new UUID rather than a rebuilt coat, so all other settings come from
        // copyWithId.
        return if (target is ImageCoat && isAnimatedImageUrl(src)) {
            target.copyWithId(UUID.randomUUID().toString()).let {
                val newCoat = it as? ImageCoat
                if (newCoat != null) {
                    newCoat.element.url = src
                    val wh: IntArray = ImageSizeUtils.getMediaSize(src)
                    newCoat.setWidth(wh[0])
                    newCoat.setHeight(wh[1])
                    newCoat.selfStart = 0L
                    // Thumbnail and file name both follow the new url; orEmpty turns a null url
                    // into an empty file name.
                    newCoat.thumbnailUrl = newCoat.element.url
                    newCoat.fileName = newCoat.element.url.orEmpty()
                    true to newCoat
                } else {
                    false to target
                }
            }
        } else {
            false to target
        }
    }

    /**
     * 图片 -> 视频
     */
    suspend fun imageToVideo(
        target: ElementCoat,
        src: String,
        rect: RectF,
        viewModel: EditViewModel
    ): Pair<Boolean, ElementCoat> {
        // Accepts an ImageCoat target with a video source; the coat class follows the same
        // main-track rule as the other video rebuild.
        if (target !is ImageCoat || !isVideoUrl(src)) {
            return false to target
        }

        val videoCoat: VideoBaseCoat
        if (target.track == Track.Main) {
            videoCoat = LocalVideoCoat(src, target.getSourceModel(), rect)
        } else {
            videoCoat = GenericCoat(src, target.getSourceModel(), rect)
        }

        videoCoat.start = target.start
        videoCoat.duration = target.duration
        videoCoat.layerIndex = target.layerIndex
        // selfStart is reset to 0 here, whereas the SelfTimedCoat-to-video path does not set it.
        videoCoat.selfStart = 0L
        copyFilter(videoCoat, target)
        videoCoat.element.mask = target.mask
        videoCoat.element.ownMask = target.element.ownMask?.clone()
        videoCoat.applyOwnMask(videoCoat.element.ownMask, videoCoat.naturalDuration)

        if (target is ElementCapability) {
            videoCoat.copyStateFrom(target)
        }
        if (target is DirectionAdjustable && videoCoat is DirectionAdjustable) {
            videoCoat.copyDirectionFrom(target)
        }

        // 自定义特效
        videoCoat.customEffect = target.customEffect?.clone()

        if (target is ClipElementState) {
            videoCoat.element.enableMotionBlur = target.isEnableMotionBlur
        }

        return true to videoCoat
    }

    /**
     * 视频 -> 动图
     */
    suspend fun videoToAnimatedImage(
        target: ElementCoat,
        src: String,
        rect: RectF,
        viewModel: EditViewModel
    ): Pair<Boolean, ElementCoat> {

        // Accepts a VideoCoat target with a GIF/WebP source; a main-track target becomes a
        // ClipElement, any other a FileCoat.
        if (target !is VideoCoat || !isImageUrl(src)) {
            return false to target
        }

        val clipCoat: ClipBaseCoat
        if (target.track == Track.Main) {
            clipCoat = ClipElement(src, target.getSourceModel(), rect)
        } else {
            clipCoat = FileCoat(src, target.getSourceModel(), rect)
        }
        clipCoat.start = target.start
        clipCoat.duration = target.duration
        // As in imageToAnimatedImage the layer index is taken from the target, but selfStart is not
        // assigned on this path.
        clipCoat.layerIndex = target.layerIndex
        copyFilter(clipCoat, target)

        clipCoat.element.mask = target.mask
        clipCoat.element.ownMask = target.element.ownMask?.clone()
        clipCoat.applyOwnMask(clipCoat.element.ownMask, clipCoat.naturalDuration)

        if (target is ElementCapability) {
            clipCoat.copyStateFrom(target)
        }
        if (target is DirectionAdjustable && clipCoat is DirectionAdjustable) {
            clipCoat.copyDirectionFrom(target)
        }

        // 自定义特效
        clipCoat.customEffect = target.customEffect?.clone()

        if (target is ClipElementState) {
            clipCoat.element.enableMotionBlur = target.isEnableMotionBlur
        }

        return true to clipCoat
    }

    /**
     * 视频 -> 图片
     */
    suspend fun videoToImage(
        target: ElementCoat,
        src: String,
        rect: RectF,
        viewModel: EditViewModel
    ): Pair<Boolean, ElementCoat> {
        // Accepts a VideoCoat target whose source is neither video nor GIF/WebP, and builds
        // ImageCoat2 or ImageCoat3 by track.
        if (target !is VideoCoat || !isAnimatedImageUrl(src)) {
            return false to target
        }
        val imageCoat: ImageCoatImpl =
            if (target.track == Track.Main) {
                ImageCoat2(src, target.getSourceModel(), rect)
            } else {
                ImageCoat3(src, target.getSourceModel(), rect)
            }
        imageCoat.start = target.start
        imageCoat.duration = target.duration
        imageCoat.layerIndex = target.layerIndex

        // Mask handling matches the other rebuilds: the shared mask is assigned by reference, the
        // own mask is cloned and then applied with the new coat's natural duration.
        imageCoat.element.mask = target.mask
        imageCoat.element.ownMask = target.element.ownMask?.clone()
        imageCoat.applyOwnMask(imageCoat.element.ownMask, imageCoat.naturalDuration)
        copyFilter(imageCoat, target)

        if (target is ElementCapability) {
            imageCoat.copyStateFrom(target)
        }
        if (target is DirectionAdjustable && imageCoat is DirectionAdjustable) {
            imageCoat.copyDirectionFrom(target)
        }

        // 自定义特效
        imageCoat.customEffect = target.customEffect?.clone()

        if (target is ClipElementState) {
            imageCoat.element.enableMotionBlur = target.isEnableMotionBlur
        }

        return true to imageCoat
    }

    /**
     * 视频 -> 视频
     */
    suspend fun replaceVideoWithVideo(
        target: ElementCoat,
        src: String,
        rect: RectF,
        viewModel: EditViewModel
    ): Pair<Boolean, ElementCoat> {
        // Accepts only a VideoCoat target with a video source; this is the only same-kind swap
        // that also copies filter, state and direction explicitly.
        if (target !is VideoCoat || !isVideoUrl(src)) {
            return false to target
        }
        // The copy gets a fresh random UUID; if it does not come back as a VideoCoat, false is
        // returned with the original target.
        return target.copyWithId(UUID.randomUUID().toString()).let {
            val newCoat = it as? VideoCoat
            if (newCoat != null) {
                newCoat.element.url = src
                // Natural duration is the reported media duration scaled down by 1000, and
                // selfStart is reset to 0.
                newCoat.element.naturalDuration = GDMediaUtil.getMediaDuration(src) / 1000
                newCoat.selfStart = 0
                val wh = ImageSizeUtils.getMediaSize(src)
                newCoat.setWidth(wh[0])
                newCoat.setHeight(wh[1])

                // Filter, state and direction are set again from the target after the copy, so
                // they match the target whatever copyWithId carried over.
                copyFilter(newCoat, target)
                if (newCoat is ElementCapability && target is ElementCapability) {
                    newCoat.copyStateFrom(target)
                }
                if (target is DirectionAdjustable && newCoat is DirectionAdjustable) {
                    newCoat.copyDirectionFrom(target)
                }

                true to newCoat
            } else {
                false to target
            }
        }
    }


}
