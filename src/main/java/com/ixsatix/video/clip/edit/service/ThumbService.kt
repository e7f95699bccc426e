/*
 * Builds square thumbnail strips for timeline elements and caches them as JPEG files under
 * cacheDir, so the same source file and interval are not decoded twice. The public getters go
 * through fetchFrames, which derives a cache key and starts at most one Task per key on a
 * Default-dispatcher coroutine. Each Task returns its FrameEntity list at once and fills in the
 * paths later on the main thread. Callers either watch each frame's framePath or pass a LiveData
 * that is set after each batch.
 */
package com.ixsatix.video.clip.edit.service

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import androidx.lifecycle.MutableLiveData
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.edit.md5
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.capability.ClipElementState
import com.ixsatix.video.clip.edit.coat.element.capability.PathCapability
import com.ixsatix.video.clip.edit.coat.element.capability.TextSource
import com.ixsatix.video.clip.edit.coat.element.image.ImageCoat
import com.ixsatix.video.clip.edit.coat.element.animated.SelfTimedCoat
import com.ixsatix.video.clip.edit.coat.element.video.VideoCoat
import com.ixsatix.video.clip.edit.model.FrameEntity
import com.valdelix.util.GDMediaUtil
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.CoroutineContext
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThumbService(private val cacheDir: File): CoroutineScope {

    companion object {
        /**
         * Computed once, on first access, from 60 dp. It is used as both the width and the height
         * of every thumbnail, and it is part of every cache key.
         */
        private val thumbSize = lazy { DensityUtils.dp2px(60) }

        fun getThumbSize() = thumbSize.value
    }

    /**
     * Parent of every task coroutine, so cancel() stops all of them together.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    /**
     * One extraction job. Its frames list is sized when the task is built and never grows, so
     * callers can hold the list while paths arrive.
     */
    private data class Task(
            val key: String,
            val element: ElementCoat,
            val thumbDuration: Long,
            val cacheDir: File,
            val fetchOriginal: Boolean
    ) {
        val frames = mutableListOf<FrameEntity>()
                .apply {
                    for (i in 0 until countFrames()) {
                        add(FrameEntity())
                    }
                }

        /**
         * Interval count, rounded up. For example, a video with naturalDuration 9500 and
         * thumbDuration 2000 gives ceil(4.75) = 5 frames. SelfTimedCoat uses selfDuration when
         * fetchOriginal is set, and displayDuration() otherwise.
         */
        private fun countFrames(): Int {
            return when (element) {
                is ImageCoat -> 1

                is VideoCoat -> {
                    ceil(element.element.naturalDuration / thumbDuration.toFloat()).toInt()
                }

                is SelfTimedCoat -> {
                    (if (fetchOriginal) {
                        ceil(element.selfDuration / thumbDuration.toFloat())
                    } else {
                        ceil(element.displayDuration() / thumbDuration.toFloat())
                    }).toInt()
                }

                else -> 1
            }
        }

        /**
         * Writes a JPEG at quality 90, replacing any existing file.
         */
        private fun saveBitmap(bitmap: Bitmap, file: File) {
            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
            fos.flush()
            fos.close()
        }

        suspend fun run(data: MutableLiveData<List<FrameEntity>>?) {
            // Elements without both a source state and a path get an empty path in every frame and
            // no LiveData update.
            if (element !is ClipElementState || element !is PathCapability) {
                frames.forEach { it.framePath.set("") }
                return
            }

            val duration = element.sourceWidth()
            // The decode downscale is the smaller of the two source-to-thumb ratios, but at least
            // 1. For example, a 1920x1080 source with a 180 px thumb gives min(10.67, 6) = 6.
            val sampleSize = max(
                    min(
                            duration / getThumbSize(),
                            element.sourceHeight() / getThumbSize()
                    ),
                    1f
            ).roundToInt()
            val path = element.path
            when (element) {
                is ImageCoat -> {
                    try {
                        val file = File(cacheDir, "$key.jpg")
                        // An image has one frame, keyed only by key, so an existing file is reused
                        // without decoding.
                        if (!file.exists()) {
                            val option = BitmapFactory.Options().apply {
                                this.inJustDecodeBounds = false
                                this.inSampleSize = sampleSize
                            }
                            val bitmap = BitmapFactory.decodeFile(path, option)
                            // Center-crops to a thumbSize square and recycles the decoded bitmap.
                            val croppedBitmap = ThumbnailUtils.extractThumbnail(bitmap, getThumbSize(), getThumbSize(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
                            saveBitmap(croppedBitmap, file)
                        }
                        // LiveData.value must be set on the main thread, so both the paths and the
                        // post happen there.
                        withContext(Dispatchers.Main) {
                            frames.forEach {
                                it.framePath.set(file.absolutePath)
                            }
                            data?.value = frames
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                is VideoCoat, is SelfTimedCoat -> {
                    try {
                        // Holds one slot per frame index. A slot stays null while its frame is not
                        // yet on disk.
                        val savedFramePaths = MutableList<String?>(countFrames()) { null }
                        val taskBatch = mutableListOf<MutableList<Int>>().also {
                            it.add(mutableListOf())
                        }
                        //第一批只取首帧，之后每批最多5帧
                        savedFramePaths.forEachIndexed { index, _ ->
                            if (index - 1 == 0 || taskBatch.last().size >= 5) {
                                taskBatch.add(mutableListOf())
                            }
                            taskBatch.last().add(index)
                        }
                        taskBatch.forEach { batchTaskIndices ->
                            //判断是否全部已缓存
                            val times =
                                    if (element is SelfTimedCoat) {
                                        // Self-timed elements sample from selfStart onward. Each
                                        // cache file name uses this absolute time.
                                        batchTaskIndices.map {
                                            it * thumbDuration + element.selfStart
                                        }
                                    }
                                    else {
                                        batchTaskIndices.map { it * thumbDuration }
                                    }

                            var needReFetch = false
                            // Stops at the first missing file and re-extracts the whole batch.
                            // Slots recorded before the break are overwritten with the same paths.
                            for (i in batchTaskIndices.indices) {
                                val time = times[i]
                                val file = File(cacheDir, "$key-$time.jpg")
                                if (!file.exists()) {
                                    needReFetch = true
                                    break
                                }
                                else {
                                    savedFramePaths[batchTaskIndices[i]] = file.absolutePath
                                }
                            }

                            if (needReFetch) {
                                //按比例取帧，采样率直接传入
                                val frames = GDMediaUtil.retrieveFramesAtTimesByRatio(
                                        element.path,
                                        times.toLongArray(),
                                        sampleSize
                                )
                                val croppedFrames = frames.map {
                                    ThumbnailUtils.extractThumbnail(it, getThumbSize(), getThumbSize(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
                                }

                                for (i in batchTaskIndices.indices) {
                                    // The extractor may return fewer bitmaps than requested.
                                    // Missing indices keep a null slot.
                                    val bmp = croppedFrames.getOrNull(i) ?: continue
                                    val time = times[i]
                                    val file = File(cacheDir, "$key-$time.jpg")
                                    saveBitmap(bmp, file)
                                    savedFramePaths[batchTaskIndices[i]] = file.absolutePath
                                }
                            }
                            withContext(Dispatchers.Main) {
                                // An unfilled frame borrows its left neighbour's path so the strip
                                // has no gap. Index 0 falls back to itself, and a frame that
                                // already has a path keeps it.
                                savedFramePaths.forEachIndexed { index, path ->
                                    if (!path.isNullOrEmpty()) {
                                        frames[index].framePath.set(path)
                                    } else if (frames[index].framePath.get() == null) {
                                        frames[index].framePath.set(
                                                frames[max(index - 1, 0)].framePath.get()
                                        )
                                    }
                                }
                                data?.value = frames
                            }
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private val tasks = HashMap<String, Task>()

    /**
     * The key combines the MD5 of the file path (or the uuid for elements without a path), the
     * thumb size and the interval. Elements that share both a file and an interval therefore share
     * one task and one frame list.
     */
    private fun fetchFrames(
            baseCoat: ElementCoat,
            duration: Long,
            fetchOriginal: Boolean = false,
            data: MutableLiveData<List<FrameEntity>>? = null
    ): List<FrameEntity> {
        val key = if (baseCoat is PathCapability) {
            val path = if (baseCoat is TextSource) baseCoat.sourcePath() else baseCoat.path
            md5(path) + "-${getThumbSize()}x${getThumbSize()}-$duration"
        }
        else {
            baseCoat.uuid + "-${getThumbSize()}x${getThumbSize()}-$duration"
        }
        // Only the first call for a key launches work. The data argument of any later call for
        // that key is never attached.
        if (tasks[key] == null) {
            val task = Task(key, baseCoat, duration, cacheDir, fetchOriginal)
            launch { task.run(data) }
            tasks[key] = task
        }
        val task = tasks[key]!!
        // reversed() returns a new list holding the same FrameEntity objects, so paths set later
        // still show through it.
        return if (baseCoat is TextSource) {
             if (baseCoat.isReversed()) task.frames.reversed()
            else task.frames
        } else {
            task.frames
        }
    }

    fun cancel() {
        // Cancels every running task. Tasks stay in the map, so later calls for their keys return
        // those frames without starting new work.
        job.cancel()
    }

    fun getFramesByCount(baseCoat: ElementCoat, count: Int): List<FrameEntity> {
        return when (baseCoat) {
            is SelfTimedCoat -> {
                // A count-based interval can round to one extra frame. For example, selfDuration
                // 10000 with count 3 gives an interval of 3333 and ceil(10000 / 3333) = 4 frames.
                fetchFrames(baseCoat, baseCoat.selfDuration / count, true)
            }
            else -> {
                // Other elements get an interval of one fifth of duration. Frame count then
                // follows from countFrames.
                fetchFrames(baseCoat, baseCoat.duration / 5, true)
            }
        }
    }

    fun getFrames(baseCoat: ElementCoat): List<FrameEntity> {
        // Uses a fixed interval of 2000, with display duration for self-timed elements and no
        // observer.
        return fetchFrames(baseCoat, 2000)
    }

    fun getFramesObserved(baseCoat: ElementCoat, observe: MutableLiveData<List<FrameEntity>>): List<FrameEntity> {
        // Same as getFrames, but observe is set after each batch if this call is the one that
        // starts the task.
        return fetchFrames(baseCoat, 2000, false, observe)
    }
}
