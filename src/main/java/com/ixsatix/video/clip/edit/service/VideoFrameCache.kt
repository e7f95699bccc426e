/*
 * Builds and caches square JPEG thumbnail strips for timeline clips, with one FrameEntity per time
 * slot. loadFrames keys each request by source, thumbnail size and interval, creates a FrameTask
 * once per key and launches its generateFrames on the IO dispatcher under this scope's job. The
 * task writes JPEGs into cacheDir, reuses files that already exist and then publishes their paths
 * into its FrameEntity list on the main dispatcher. Callers get that list back at once and see
 * paths fill in as the work goes on. trimCache cancels the scope's job and then deletes the oldest
 * files when the folder gets too large.
 */
package com.ixsatix.video.clip.edit.service

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import com.ixsatix.video.clip.edit.base.md5
import com.ixsatix.video.clip.edit.model.FrameEntity
import com.ixsatix.video.clip.edit.model.media.element.video.CommonVideo
import com.ixsatix.video.clip.edit.model.media.element.video.ImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.Video
import com.ixsatix.video.clip.extension.dpToPixels
import com.valdelix.util.GDMediaUtil
import java.io.File
import java.io.FileFilter
import java.io.FileOutputStream
import kotlin.coroutines.CoroutineContext
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @function:视频帧缓存器
 *
 */
class VideoFrameCache(private val cacheDir: File, private val maxCacheSize: Long = 100 * 1024 * 1024) : CoroutineScope {

    companion object {
        /**
         * The value is lazy, so dpToPixels runs only when defaultFrameCount is first read, which
         * happens when the first VideoFrameCache is built.
         */
        private val frameCountLazy: Lazy<Int> = lazy { 60.dpToPixels() }

        val defaultFrameCount: Int by frameCountLazy

    }

    /**
     * Width and height take the same value, so every thumbnail is square.
     */
    private val frameWidth = defaultFrameCount

    private val frameHeight = defaultFrameCount

    private val job = Job()

    /**
     * Holds one task per key for the cache's whole life and is never cleared, so a repeated
     * request returns the same FrameEntity objects, filled or not.
     */
    private val tasks = hashMapOf<String, FrameTask>()

    init {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
    }

    private class FrameTask(private val key: String, val media: Video, val width: Int, val height: Int, private val thumbDuration: Long, private val cacheDir: File) {
        val frames: List<FrameEntity>
        /**
         * Rounds up, so a partial last interval still gets a slot; for example 9500 ms at 2000 ms
         * per frame gives ceil(4.75) = 5 frames.
         */
        private val frameCount = ceil(media.sourceDuration.toFloat() / thumbDuration).toInt()

        private val sampleSize by lazy {
            // Takes the smaller source-to-thumbnail ratio and keeps it at least 1; for example
            // 1920x1080 against 150x150 gives min(12, 7) = 7.
            max(
                min(
                    media.sourceWidth / width,
                    media.sourceHeight / height
                ), 1
            )
        }


        init {
            frames = List(frameCount) {
                FrameEntity()
            }
        }

        private fun saveBitmap(bitmap: Bitmap, file: File) {
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                fos.flush()
            }
        }

        private fun getMaxSampleSize() = sampleSize

        /**
         * Images produce one file shared by every slot, while videos are read in groups so that
         * paths appear step by step.
         */
        suspend fun generateFrames() {
            if (media is ImageVideo) {
                kotlin.runCatching {
                    val key = "$key.jpg"
                    val file = File(cacheDir, key)
                    if (!file.exists()) {
                        // The first decode reads only the bounds into outWidth and outHeight, and
                        // the second decode uses the sample size worked out from them.
                        BitmapFactory.Options().apply {
                            inJustDecodeBounds = true
                            BitmapFactory.decodeFile(media.source, this)
                            inJustDecodeBounds = false
                            val scaleW = outWidth / width
                            val scaleH = outHeight / height

                            //取小的那一边进行缩放
                            inSampleSize = if (scaleW < scaleH) {
                                scaleW
                            } else {
                                scaleH
                            }
                            var bitmap = BitmapFactory.decodeFile(media.source, this)
                            // Center-crops to the exact thumbnail size and recycles the decoded
                            // bitmap.
                            bitmap = ThumbnailUtils.extractThumbnail(
                                bitmap,
                                width,
                                height,
                                ThumbnailUtils.OPTIONS_RECYCLE_INPUT
                            )
                            saveBitmap(bitmap, file)
                        }

                    }
                    // Every slot points at the same single image file.
                    withContext(Dispatchers.Main) {
                        frames.forEach { f ->
                            f.framePath.set(file.absolutePath)
                        }
                    }


                }.onFailure {
                    it.printStackTrace()
                }
            } else {
                kotlin.runCatching {
                    val framesPath = MutableList<String?>(frameCount) {
                        null
                    }
                    // The first group holds only frame 0; the rest are batched five at a time
                    val groups = mutableListOf<MutableList<Int>>()
                    groups.add(mutableListOf())
                    framesPath.forEachIndexed { index, _ ->
                        if (index == 1 || groups.last().size >= 5) {
                            groups.add(mutableListOf())
                        }
                        groups.last().add(index)
                    }
                    groups.forEach { group ->
                        val frameTimes = group.map { it * thumbDuration }
                        // Stops checking at the first missing file and rebuilds the whole group,
                        // so files that already existed for that group are written again.
                        var needCreate = false
                        for (index in group.indices) {
                            val duration = frameTimes[index]
                            // A file name looks like "<key>-4000.jpg", where the number is the
                            // frame's time in ms.
                            val key = "${key}-${duration}.jpg"
                            val file = File(cacheDir, key)

                            if (!file.exists()) {
                                needCreate = true
                                break
                            }
                            framesPath[group[index]] = file.absolutePath
                        }

                        if (needCreate) {
                            // All times in the group are fetched in one call; a shorter result
                            // leaves the remaining slots null, and those are filled by the step
                            // below.
                            var originFrames = GDMediaUtil.retrieveFramesAtTimesByRatio(media.source, frameTimes.toLongArray(), getMaxSampleSize())
                            val resFrames = originFrames.map {
                                ThumbnailUtils.extractThumbnail(
                                    it,
                                    width,
                                    height,
                                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT
                                )
                            }
                            frameTimes.forEachIndexed { index, duration ->
                                resFrames.getOrNull(index)?.let {
                                    val key = "${key}-${duration}.jpg"
                                    val file = File(cacheDir, key)
                                    saveBitmap(it, file)
                                    framesPath[group[index]] = file.absolutePath
                                }
                            }

                        }

                        // After each group, the loop runs over the whole list. A slot with no path
                        // yet copies its predecessor's path, and that predecessor was updated
                        // earlier in this same pass. So after group 0 every later slot shows frame
                        // 0 until its own group is done. Slot 0 falls back to itself, since
                        // max(-1, 0) = 0.
                        withContext(Dispatchers.Main) {
                            framesPath.forEachIndexed { index, s ->
                                if (s.isNullOrEmpty()) {
                                    if (frames[index].framePath.get() == null) {
                                        val preIndex = max(index - 1, 0)
                                        frames[index].framePath.set(frames[preIndex].framePath.get())
                                    }
                                } else {
                                    frames[index].framePath.set(framesPath[index])
                                }
                            }
                        }
                    }
                }.onFailure {
                    it.printStackTrace()
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FrameTask) return false

            if (key != other.key) return false
            if (media != other.media) return false
            if (width != other.width) return false
            if (height != other.height) return false
            if (thumbDuration != other.thumbDuration) return false
            if (cacheDir != other.cacheDir) return false

            return true
        }

        override fun hashCode(): Int {
            var result = key.hashCode()
            result = 31 * result + media.hashCode()
            result = 31 * result + width
            result = 31 * result + height
            result = 31 * result + thumbDuration.hashCode()
            result = 31 * result + cacheDir.hashCode()
            return result
        }

        override fun toString(): String {
            return "Task(key=$key, media=$media, width=$width, height=$height, thumbDuration=$thumbDuration, cacheDir=$cacheDir)"
        }

    }

    fun getFrames(media: Video): List<FrameEntity> {
        // Uses one thumbnail every 2000 ms, so the frame count grows with clip length.
        return loadFrames(media, 2000)
    }

    fun getSampledFrames(media: Video): List<FrameEntity> {
        // Splits the clip into five equal intervals; for example 10000 ms gives 2000 ms intervals
        // and ceil(5.0) = 5 frames.
        return loadFrames(media, media.sourceDuration / 5)
    }

    private fun loadFrames(media: Video, duration: Long): List<FrameEntity> {
        // The key uses the full source path, plus frame size and interval. The
        // same file asked for with another interval gets its own task and its own cache files.
        val key = "${media.originalSource.md5()}-${frameWidth}x${frameHeight}-${duration}"
        // The check and the insert run without a lock, so this relies on being called from one
        // thread.
        if (tasks[key] == null) {
            tasks[key] = FrameTask(key, media, frameWidth, frameHeight, duration, cacheDir).apply {
                launch {
                    generateFrames()
                }
            }
        }
        val frameTask = tasks[key]!!
        return when (media) {
            is CommonVideo -> {
                if (media.isReversed) {
                    // reversed() returns a new list holding the same FrameEntity objects, so later
                    // path updates still reach the caller.
                    frameTask.frames.reversed()
                } else {
                    frameTask.frames
                }
            }
            else -> frameTask.frames
        }
    }

    fun trimCache() {
        try {
            // Cancels the shared job, which stops running generation tasks before files are
            // deleted.
            cancel()
            val files = cacheDir.listFiles(NonDirectoryFilter)
            files?.let {
                var totalCacheSize = files.map { file -> file.length() }.sum()
                // For example, with the default 100 MB limit and 120 MB on disk, the oldest files
                // are deleted until the total is 50 MB or less.
                if (totalCacheSize >= maxCacheSize) {
                    //大于最大设置的值，清除文件
                    val sortedFiles = files.sortedWith(LastModifiedComparator()).toMutableList()
                    while (sortedFiles.isNotEmpty() && totalCacheSize > maxCacheSize / 2) {
                        val file = sortedFiles.removeAt(0)
                        totalCacheSize -= file.length()
                        file.delete()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    private class LastModifiedComparator : Comparator<File> {
        override fun compare(o1: File?, o2: File?): Int {
            // compareValues puts null before any value, which covers the nullable parameters.
            return compareValues(o1?.lastModified(), o2?.lastModified())
        }
    }

    private object NonDirectoryFilter : FileFilter {
        /**
         * Only plain files count toward the size and may be deleted; subfolders are left alone.
         */
        override fun accept(pathname: File): Boolean = !pathname.isDirectory
    }
}
