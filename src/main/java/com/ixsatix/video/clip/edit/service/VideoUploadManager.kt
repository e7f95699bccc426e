/*
 * Keeps a queue of pending video-work uploads, persisted as JSON in PreferenceStore, and pushes
 * each entry's cover and video before filling in a server work record created earlier. createWork
 * registers an empty work and stores its id on the History, startUpload queues an entry for it and
 * uploads it in a background coroutine, and scheduleUploads retries whatever is still queued. An
 * entry leaves the queue once its work is updated or when its files are gone.
 */
package com.ixsatix.video.clip.edit.service

import com.ixsatix.foundations.media.PreferenceStore
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.MediaUtils
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper
import com.ixsatix.module.tools.base.video.entity.VideoUploadEntity
import com.ixsatix.shadowinterface.model.UpLoadWorkContent
import com.ixsatix.video.clip.edit.api.WorkRepository
import com.ixsatix.video.clip.history.model.History
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirst

object VideoUploadManager : CoroutineScope {

    /**
     * A getter is used, so the later-declared supervisorJob is set by the time a coroutine
     * launches; the supervisor keeps one failed upload from cancelling the others.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + supervisorJob

    private val supervisorJob = SupervisorJob()
    private val repository = WorkRepository()

    /**
     * Decoded once on first access; a missing or empty stored string gives an empty list.
     */
    private val uploads: ArrayList<VideoUploadEntity> by lazy {
        PreferenceStore.getString(
                "video_work_uploads",
                null
        ).let { json ->
            if (json.isNullOrEmpty()) {
                arrayListOf()
            } else {
                DefaultJsonHelper.getInstance().fromJsonList(json, VideoUploadEntity::class.java)
            }
        }
    }

    @Synchronized
    private fun replaceUpload(entity: VideoUploadEntity) {
        // Only removes matching entries, so this is how a finished or unusable upload leaves the
        // queue.
        uploads.removeAll { it == entity }
        persistUploads()
    }

    @Synchronized
    private fun persistUploads() {
        PreferenceStore.putString("video_work_uploads", DefaultJsonHelper.getInstance().toJson(uploads))
    }

    private fun createUploadContent(): UpLoadWorkContent {
        return UpLoadWorkContent().apply {
            setType("clipper")
            setStatus(3)
            setContent_status(0)
        }
    }

    /**
     * Returns the new work id after saving it and the user onto the History, or null if the
     * request or save throws.
     */
    suspend fun createWork(userId: Long, data: History): Long? {
        return try {
            val work = repository.addWorkContent(userId, createUploadContent())
                    .map { it.id.toLong() }
                    .awaitFirst()

            data.userId = userId
            data.workId = work
            data.save()
            work
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private suspend fun uploadEntity(data: VideoUploadEntity) {
        try {
            val workId = data.workId
            val userId = data.userId

            // Entries whose files are gone are dropped for good rather than retried.
            val fileExists = FileUtils.fileExists(data.coverPath) && FileUtils.fileExists(data.videoPath)
            if (!fileExists) {
                replaceUpload(data)
                return
            }

            val coverUrl = repository.uploadCover(data.coverPath).awaitFirst().fileUrl
            // Stops if the entry left the queue during the network call, for example after
            // startUpload re-queued the same workId.
            if (!uploads.contains(data)) {
                return
            }

            val videoUrl = repository.uploadVideo(data.videoPath).awaitFirst().fileUrl
            if (!uploads.contains(data)) {
                return
            }

            val content = createUploadContent().apply {
                preview = UpLoadWorkContent.PreviewInfo().apply {
                    val videoPath = data.videoPath
                    val dimension = MediaUtils.getVideoSize(videoPath)
                    val duration = MediaUtils.getVideoDuration(videoPath)
                    url = coverUrl
                    width = dimension[0]
                    height = dimension[1]
                    video = videoUrl
                    this.duration = duration
                }
            }

            repository.updateWorkContent(userId, workId, content).awaitFirst()
            replaceUpload(data)
        } catch (e: Exception) {
            // A failed entry stays queued, so a later scheduleUploads call tries it again.
            e.printStackTrace()
        }
    }

    fun startUpload(history: History, work: String) {
        launch {
            val data = VideoUploadEntity(
                    history.id,
                    work,
                    history.coverPath,
                    history.userId,
                    0,
                    history.workId)

            // Locks the object itself, the same lock the @Synchronized methods use.
            synchronized(VideoUploadManager) {
                uploads.removeAll { it.workId == data.workId }
                uploads.add(data)
            }
            persistUploads()

            uploadEntity(data)
        }
    }

    fun scheduleUploads() {
        launch {
            // Waits 8000 ms before the first retry.
            delay(8000L)
            // Iterate over a snapshot, finished uploads are removed from the list.
            uploads.toList().forEach {
                // Entries upload one after another, each awaited before the next starts.
                uploadEntity(it)
            }
        }
    }
}
