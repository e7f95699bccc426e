/*
 * Edits the main video track of an editor: inserting, removing, reordering, splitting, duplicating
 * and replacing clips, and setting their transitions, transforms, filters, speed and mute state.
 * Most edits change element fields, report them through update with a change key such as "time",
 * "transitionOut" or "transform", and end with fixTransitions followed by refreshTracks.
 * fixTransitions makes neighbouring clips agree on their shared transition, and refreshTracks
 * recomputes clip times and renumbers row. Three LiveData fields publish the enabled flag, the
 * selected clip and whether every common video is muted.
 */
package com.ixsatix.video.clip.edit.viewmodel.track

import android.graphics.Bitmap

import androidx.lifecycle.MutableLiveData

import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.MediaUtils
import com.ixsatix.module.tools.base.photoedit.crop.BitmapCropper
import com.ixsatix.video.clip.edit.base.md5Filename
import com.ixsatix.video.clip.edit.model.media.Filter
import com.ixsatix.video.clip.edit.model.media.Transition
import com.ixsatix.video.clip.edit.model.media.element.Element
import com.ixsatix.video.clip.edit.model.media.element.Transform
import com.ixsatix.video.clip.edit.model.media.element.video.ImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainCommonVideo
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.model.updateTrackTime
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.valdelix.util.GDMediaUtil

import java.io.File
import java.util.Collections
import java.util.UUID

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.min
import kotlin.math.roundToLong

class VideoTrackEditor(parent: EditViewModel, items: List<MainVideo>) :
    ElementTrack<MainVideo>(parent, items) {
    private val modelItems = items
    /**
     * LiveData.setValue must run on the main thread, so the enabled setter and every method that
     * writes these fields must be called there.
     */
    val enabledData = MutableLiveData<Boolean>()
    val selectedData = MutableLiveData<MainVideo>()
    val muteStateData = MutableLiveData<Boolean>()

    var enabled = false
        set(value) {
            field = value
            enabledData.value = value
        }

    private var selectedVideo: MainVideo? = null

    init {
        // Runs after the base constructor, so items is already filled when the first mute state is
        // published.
        muteStateData.value = isAllMuted
    }

    /**
     * Half-open range: a time equal to the last clip's end matches nothing and returns null, and a
     * time on a boundary between two clips returns the later clip.
     */
    fun getVideoAt(time: Long) = items.firstOrNull { time >= it.start && time < it.end }

    override fun insert(item: MainVideo, index: Int) {
        // row is set before the base insert, so the element already carries its position when the
        // base sees it.
        item.row = index
        super.insert(item, index)
    }

    override fun remove(item: MainVideo) {
        super.remove(item)
        // Removing a clip makes its neighbours adjacent, so their transitions are realigned before
        // times are recomputed.
        fixTransitions()
        refreshTracks()
    }

    // Insert position for the given time: before an item when the time lies in its first half, after it otherwise.
    private fun indexAt(time: Long): Int {
        // Stays items.size (append) when the time falls inside no clip. A later match overwrites
        // an earlier one. Example: with clips [0,1000) and [1000,3000) and a second mid of 2000,
        // time 1200 returns 1 and time 2500 returns 2.
        var ind = items.size
        var startInd = 0
        items.forEach {
            val start = startInd
            startInd += 1
            when {
                time in it.start until it.mid -> ind = start
                time in it.mid..it.end -> ind = startInd
            }
        }
        return ind
    }

    fun addFiles(filePaths: List<String>, time: Long): MainVideo? {
        val index = indexAt(time)

        // Each path becomes its own clip, inserted one after another from the computed index so
        // the files keep their order.
        val items = ArrayList<MainVideo>(filePaths.size)
        filePaths.forEachIndexed { ind, filePath ->
            MainVideo.createFromPath(
                filePath,
                mute = isAllMuted
            ).also { insert(it, ind + index) }.apply { items.add(this) }
        }

        // An empty path list returns null before any transition or time refresh runs.
        val insertItem = items.firstOrNull() ?: return null

        fixTransitions()
        refreshTracks()

        return insertItem
    }

    fun refreshTracks(continuous: Boolean = false, isNeedUpdate: Boolean = true) {
        // updateTrackTime recomputes clip start times. Each element it returns gets a "time"
        // update, or an update with no key when isNeedUpdate is false.
        items.updateTrackTime(continuous).forEach {
            when (isNeedUpdate) {
                true -> super.update(it, "time")
                else -> super.update(it, null)
            }
        }

        if (isNeedUpdate) notifyChanged()

        // Keeps row equal to list position after any reordering and reports only the clips whose
        // row changed.
        items.forEachIndexed { index, element ->
            if (element.row != index) {
                element.row = index
                super.update(element, "row")
            }
        }
    }

    override fun replaceAll(items: List<MainVideo>) {
        items.forEach { src ->
            val index = this.items.indexOfFirst { it.id == src.id }
            // Clips are matched by id: a known id replaces the element in place, and an unknown
            // one is inserted.
            if (index >= 0) replaceItem(index, src) else insert(src)
        }

        // Then every clip whose id is missing from the new list is removed.
        items.map { it.id }.let { newIds ->
            this.items.filter { !newIds.contains(it.id) }
        }.forEach {
            super.remove(it)
        }

        // swap 正序排列
        for (index in items.indices) {
            // Reorders modelItems by swapping until it matches the order of the given list, updating
            // row on both swapped elements. Every element of the list must be found in modelItems.
            val element = items[index]
            val element2 = modelItems[index]
            if (element == element2) continue
            val index2 = modelItems.indexOf(element)
            Collections.swap(modelItems, index, index2)
            element.row = index
            element2.row = index2
            update(element, null)
            update(element2, null)
        }

        fixTransitions()
        refreshTracks()

        notifyChanged()
        // A replacement can change which clips are muted, so the mute state is published again.
        muteStateData.value = isAllMuted
    }

    val hasCommonVideos: Boolean get() = items.any { it is MainCommonVideo }

    val isAllMuted: Boolean
        get() {
            items.forEach {
                if (it is MainCommonVideo && !it.isMute) return false
            }
            // Returns false when the track has no common videos, for example an image-only or
            // empty track, even though nothing is audible.
            return hasCommonVideos
        }

    fun setAllMute(isMute: Boolean) {
        items.filterIsInstance(MainCommonVideo::class.java).forEach {
            it.isMute = isMute
            // unmute only updates this clip and the mute state here, so each common clip gets its
            // "mute" update.
            unmute(it)
        }
    }

    fun unmute(videoItem: MainCommonVideo) {
        // A clip unmuted at volume 0 would stay silent, so its volume is raised to 1.0.
        if (!videoItem.isMute && videoItem.volume == 0.0f) {
            videoItem.volume = 1.0f
        }
        this.update(videoItem, "mute")
        muteStateData.value = isAllMuted
    }

    fun refreshVolume(videoItem: MainCommonVideo) {
        // A volume of exactly 0 counts as muted, and any other volume as unmuted.
        videoItem.isMute = videoItem.volume == 0.0f
        this.update(videoItem, "volume")

        muteStateData.value = isAllMuted
    }

    fun updateStroke(videoItem: MainImageVideo) {
        this.update(videoItem, "stroke")
    }

    fun replaceImage(videoItem: MainImageVideo, filePath: String) {
        val index = items.indexOf(videoItem)
        if (index >= 0) {
            // The clip is removed, changed and inserted again at the same index with a new id, so
            // the change is reported as a new element. cropInfo is cleared because it belonged to
            // the old image.
            super.remove(videoItem)
            videoItem.id = Element.generateId()
            videoItem.source = filePath
            videoItem.originalSource = filePath
            videoItem.cropInfo = null
            // The returned array holds width at index 0 and height at index 1.
            val size = MediaUtils.getImageSize(filePath)
            videoItem.sourceWidth = size[0]
            videoItem.sourceHeight = size[1]
            insert(videoItem, index)
            editViewModel.currentElement = videoItem
        }
    }

    /**
     * Unlike replaceImage, this keeps cropInfo and originalSource and does not change
     * currentElement. Clips that are not ImageVideo keep their source and only get a "crop"
     * update.
     */
    fun replaceImageSource(videoItem: MainVideo, filePath: String) {
        if (videoItem is ImageVideo) {
            val index = items.indexOf(videoItem)
            if (index >= 0) {
                super.remove(videoItem)
                videoItem.id = Element.generateId()
                videoItem.source = filePath
                with(MediaUtils.getImageSize(videoItem.source)) {
                    videoItem.sourceWidth = this[0]
                    videoItem.sourceHeight = this[1]
                }
                insert(videoItem, index)
            }
        } else {
            update(videoItem, "crop")
        }
    }

    fun replaceSource(videoItem: MainCommonVideo, filePath: String) {
        val index = items.indexOf(videoItem)
        if (index >= 0) {
            // The clip is removed while it carries a random uuid, and its own uuid is put back
            // before it is inserted again.
            val uuid = videoItem.uuid
            videoItem.uuid = UUID.randomUUID().toString()
            removeItem(videoItem, false)
            videoItem.uuid = uuid
            videoItem.id = Element.generateId()
            videoItem.source = filePath
            videoItem.isReversed = !videoItem.isReversed
            // Mirrors the trimmed window for the reversed source: with selfDuration 10000,
            // selfStart 2000 and duration 3000, the new selfStart is 5000, so the same span plays
            // backwards.
            videoItem.selfStart = videoItem.selfDuration - videoItem.selfStart - videoItem.duration
            insert(videoItem, index)
            editViewModel.currentElement = videoItem
        }
    }

    fun splitAtCurrentTime(videoItem: MainVideo): Boolean {
        val time = editViewModel.currentTime

        val remainingStart = time - videoItem.start
        val remainingEnd = videoItem.end - time
        // Refuses a split that would leave either part shorter than 30 time units.
        if (remainingStart < 30 || remainingEnd < 30) return false

        val copy = videoItem.copy()
        copy.start = time
        // Example: a clip at 1000–5000 split at 3000 gives remainingStart 2000. The copy starts at
        // 3000 with selfStart moved forward by 2000 and lasts 2000, and the original is cut to
        // 2000.
        copy.selfStart += remainingStart
        copy.duration = remainingEnd

        // The new cut has no transition, but the copy keeps the original's transitionOut toward
        // the following clip.
        copy.transitionIn = null

        videoItem.duration = remainingStart
        videoItem.transitionOut = null
        update(videoItem, "transitionOut")

        val index = items.indexOf(videoItem)
        insert(copy, index + 1)

        if (videoItem is MainCommonVideo && copy is MainCommonVideo) {
            // Attached subtitles move only when both halves are common videos.
            editViewModel.subtitleAutoTrack.moveAttachedSubtitles(videoItem, copy)
        }

        fixTransitions()
        // The continuous flag goes to updateTrackTime. The selection is then cleared because the
        // selected clip is now two clips.
        refreshTracks(true)
        editViewModel.currentElement = null

        return true
    }

    // Inserts a still image of the frame at the current time and splits the video around it.
    suspend fun splitWithFreezeFrame(videoItem: MainCommonVideo): Boolean {
        try {
            val time = editViewModel.currentTime
            val remainingStart = time - videoItem.start
            val remainingEnd = videoItem.end - time

            // The frame time is in source time: with absSelfStart 4000, remainingStart 1500 and
            // speed 2, the frame at 7000 is taken.
            val timeToFreeze: Long =
                videoItem.absSelfStart + (remainingStart * videoItem.speed).roundToLong()

            val cropInfo = videoItem.cropInfo

            // Frame extraction and file writing run on the IO dispatcher. The track is changed
            // only after withContext returns to the caller's context.
            val path = withContext(Dispatchers.IO) {
                val frame: Bitmap = GDMediaUtil.retrieveFrameAtTime(videoItem.source, timeToFreeze)

                if (cropInfo?.transformMatrix != null && cropInfo.cropRationRectF != null) {
                    // When the clip is cropped, the saved frame is cropped the same way and copied
                    // into the cache directory under a name built by md5Filename. Otherwise the
                    // full frame is saved as a png named by the current time.
                    val croppedPath = BitmapCropper.cropAndSave(
                        frame, cropInfo.transformMatrix!!, cropInfo.cropRationRectF!!, 25000000
                    )!!
                    val finalPath =
                        File(editViewModel.materialHelper.getCacheDir(), croppedPath.md5Filename())
                    FileUtils.copyFileByPath(croppedPath, finalPath.absolutePath)
                    return@withContext finalPath.absolutePath
                } else {
                    val imagePath =
                        File(
                            editViewModel.materialHelper.getCacheDir(),
                            System.currentTimeMillis().toString() + ".png"
                        )
                    FileUtils.saveBitmap(frame, imagePath.absolutePath)
                    return@withContext imagePath.absolutePath
                }
            }

            val index = items.indexOf(videoItem)

            val image = MainVideo.createFromPath(path, freezen = true)
            // The still copies crop, user transform, filter and shape from the clip, so it looks
            // like the frame it replaces.
            image.cropInfo = cropInfo?.clone()
            image.userTransform = videoItem.userTransform.copy()
            image.filter = videoItem.filter
            image.shape = videoItem.shape
            // Looked up before the split changes the timeline, using the frame time.
            val subtitleAuto = editViewModel.subtitleAutoTrack.findAttachedSubtitle(videoItem, time)

            if (remainingStart < 30 || remainingEnd < 30) {//防止分离结果过近
                // Near an edge there is no three-way split. The still goes in front when the cut
                // is nearer the start, dropping the short head of the clip, and otherwise after
                // the trimmed clip.
                if (remainingStart < remainingEnd) {
                    image.start = videoItem.start
                    videoItem.start = image.end
                    videoItem.selfStart += remainingStart
                    videoItem.duration = remainingEnd

                    videoItem.transitionIn = null
                    insert(image, index)

                    update(videoItem, "transitionIn")
                } else {
                    videoItem.duration = remainingStart
                    image.start = videoItem.end
                    videoItem.transitionOut = null
                    update(videoItem, "transitionOut")

                    insert(image, index + 1)
                }
            } else {
                // In the normal case the clip becomes three pieces: the head, the still, and a
                // copy holding the tail that starts where the still ends.
                image.start = time

                val copy = videoItem.copy()
                copy.start = image.end
                copy.selfStart += remainingStart
                copy.duration = remainingEnd

                copy.transitionIn = null

                videoItem.duration = remainingStart
                videoItem.transitionOut = null
                update(videoItem, "transitionOut")

                insert(image, index + 1)

                insert(copy, index + 2)

                editViewModel.subtitleAutoTrack.moveAttachedSubtitles(videoItem, copy)
            }

            fixTransitions()
            refreshTracks(true)

            subtitleAuto?.let {
                // The subtitle found at the frame time is copied onto the still's time span, using
                // the start set by the refresh above.
                editViewModel.subtitleTrack.copyAttachedElement(it, image.start, image.duration, updateLeftTop = false)
            }

            editViewModel.currentElement = image

            return true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }

    fun updateSpeed(videoItem: MainVideo) {
        // A speed change alters clip length, so transition lengths and track times are recomputed.
        this.update(videoItem, "speed")
        fixTransitions()
        refreshTracks()
    }

    fun duplicate(videoItem: MainVideo) {
        val index = items.indexOf(videoItem)
        if (index >= 0) {
            val copy = videoItem.copy()
            // The copy goes right after the source, and fixTransitions then realigns its
            // transitions with its new neighbours.
            insert(copy, index + 1)

            fixTransitions()
            refreshTracks()
            editViewModel.currentElement = copy
        }
    }

    fun setTransition(index: Int, type: Int?, needRefresh: Boolean = true) {
        val currentItem = items.getOrNull(index)
        val nextItem = items.getOrNull(index + 1)
        // A null type removes the transition between clip index and clip index + 1 from both
        // sides.
        if (type == null) {
            if (currentItem?.transitionOut != null) {
                currentItem.transitionOut = null
                update(currentItem, "transitionOut")
            }
            if (nextItem?.transitionIn != null) {
                nextItem.transitionIn = null
                update(nextItem, "transitionIn")
            }
        } else if (currentItem != null && nextItem != null) {
            val currentDuration = min(currentItem.duration, nextItem.duration)

            // Half the shorter clip, capped at 1000: clips of 1500 and 4000 give 750. If the
            // shorter clip is under 1000, fixTransitions then removes the transition again.
            val duration = min(currentDuration / 2, 1000L)

            // A transition of the same type is left as it is, without an update.
            if (currentItem.transitionOut?.type != type) {
                currentItem.transitionOut = Transition(type, duration)
                update(currentItem, "transitionOut")
            }
            if (nextItem.transitionIn?.type != type) {
                nextItem.transitionIn = Transition(type, duration)
                update(nextItem, "transitionIn")
            }
        }

        if (needRefresh) {
            fixTransitions()
            refreshTracks(true)
        }
    }

    fun applyTransitionToAll(videoItem: MainVideo) {
        for (index in 0 until items.size - 1) {
            // The refresh is held back inside the loop and done once below. A clip with no
            // transitionOut clears every transition.
            setTransition(index, videoItem.transitionOut?.type, needRefresh = false)
        }

        fixTransitions()
        refreshTracks(true)
    }

    fun fixTransitions() {
        // Keeps these rules: the first clip has no transitionIn, and the last has no
        // transitionOut. Each clip's transitionIn equals the previous clip's transitionOut. Items
        // are visited in order, so that transitionOut has already been corrected.
        items.forEachIndexed { index, videoItem ->
            items.getOrNull(index - 1).let { prevItem ->
                if (prevItem == null) {
                    if (videoItem.transitionIn != null) {
                        videoItem.transitionIn = null
                        update(videoItem, "transitionIn")
                    }
                } else {
                    if (videoItem.transitionIn != prevItem.transitionOut) {
                        videoItem.transitionIn = prevItem.transitionOut
                        update(videoItem, "transitionIn")
                    }
                }
            }

            //去除过短转场的处理逻辑
            items.getOrNull(index + 1).let { nextItem ->
                if (nextItem == null) {
                    if (videoItem.transitionOut != null) {
                        videoItem.transitionOut = null
                        update(videoItem, "transitionOut")
                    }
                } else {
                    // A transitionOut is removed when either adjacent clip is shorter than 1000.
                    // Otherwise its length is reset to the same half-the-shorter-clip, capped at
                    // 1000, rule used in setTransition.
                    val currentDuration = min(videoItem.duration, nextItem.duration)

                    if (currentDuration < 1000) {
                        if (videoItem.transitionOut != null) {
                            videoItem.transitionOut = null
                            update(videoItem, "transitionOut")
                        }
                    } else {
                        videoItem.transitionOut?.let {
                            val duration =
                                min(min(videoItem.duration, nextItem.duration) / 2, 1000L)
                            if (it.selfDuration != duration) {
                                videoItem.transitionOut = Transition(it.type, duration)
                                update(videoItem, "transitionOut")
                            }
                        }
                    }
                }
            }
        }
    }

    fun setRotation(videoItem: MainVideo, rotation: Float) {
        if (rotation == 0f) return
        // The delta is added to the existing user transform with its sign inverted, and a zero
        // rotation is skipped.
        videoItem.userTransform = videoItem.userTransform + Transform().let {
            it.rotateZ = -rotation
            it
        }
        this.update(videoItem, "transform")
    }

    fun setScale(videoItem: MainVideo, scale: Float) {
        if (scale == 1f) return
        videoItem.userTransform = videoItem.userTransform + Transform().let {
            it.scaleX = scale
            it.scaleY = scale
            it
        }
        this.update(videoItem, "transform")
    }

    fun setTranslation(videoItem: MainVideo, translationX: Float, translationY: Float) {
        if (translationX == 0f && translationY == 0f) return
        videoItem.userTransform = videoItem.userTransform + Transform().let {
            // Pixel offsets become fractions of the preview rect: 54 px across a 1080 px wide rect
            // gives 0.05.
            it.translationX = translationX / editViewModel.coverHelper.currentRect.width()
            it.translationY = translationY / editViewModel.coverHelper.currentRect.height()
            it
        }
        this.update(videoItem, "transform")
    }

    fun updateFilter(videoItem: MainVideo) {
        this.update(videoItem, "filter")
    }

    fun updateCurve(videoItem: MainVideo) {
        this.update(videoItem, "inflexion")
    }

    fun updateShape(videoItem: MainVideo) {
        this.update(videoItem, "shape")
    }

    fun setTransform(videoItem: MainVideo, transform: Transform) {
        videoItem.userTransform = transform
        this.update(videoItem, "transform")
    }

    /**
     * A continuous change reports "time" and realigns transitions. Otherwise only a keyless update
     * is sent, and times are recomputed without "time" updates or notifyChanged.
     */
    fun applyTimeChange(videoItem: MainVideo, continuous: Boolean) {
        if (continuous) {
            update(videoItem, "time")
            fixTransitions()
            refreshTracks(true)
        } else {
            update(videoItem, null)
            refreshTracks(false, false)
        }
    }

    fun applyFilter(filter: Filter?) {
        // Clips whose filter already equals the new one are skipped. Each other clip gets its own
        // copy, and null removes the filter.
        items.filter { it.filter != filter }.forEach {
            it.filter = filter?.copy()
            update(it, "filter")
        }
    }

    fun setSelectedVideo(videoElement: MainVideo?) {
        selectedVideo = videoElement
        selectedData.value = videoElement
    }
}
