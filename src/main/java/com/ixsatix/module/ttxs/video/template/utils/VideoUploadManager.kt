/*
 * Keeps a queue of pending video work uploads, stored as JSON in preferences, and runs each one on
 * IO coroutines. submitUpload saves the first video frame as a cover, puts the entry in the shared
 * list in place of any entry with the same workId, saves the list, then calls uploadEntity.
 * uploadEntity uploads the cover and then the video, builds the work content with preview size and
 * duration, updates the work, and drops the entry. scheduleRetry runs every queued entry again, so
 * entries that did not finish are read back from preferences after a restart.
 */
package com.ixsatix.module.ttxs.video.template.utils

import com.ixsatix.foundations.media.PreferenceStore
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.MediaUtils
import com.ixsatix.module.tools.base.video.entity.VideoUploadEntity
import com.ixsatix.module.ttxs.video.template.api.VideoTemplateService
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig
import com.ixsatix.shadowinterface.model.UpLoadWorkContent
import com.evrinia.daydaytobusiness.refactor.model.CloudStorage
import com.evrinia.daydaytobusiness.refactor.upload.CloudUploader
import com.valdelix.util.GDMediaUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirst
import kotlin.coroutines.CoroutineContext

object VideoUploadManager : CoroutineScope {
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO
    /**
     * Read from preferences on first access; a missing or empty string gives an empty list.
     */
    private val uploads by lazy {
        val json = PreferenceStore.getString("video_template_work_uploads", null)
        if (json.isNullOrEmpty()) {
            arrayListOf()
        } else {
            DefaultJsonHelper.getInstance().fromJsonList(json, VideoUploadEntity::class.java)
        }
    }

    @Synchronized
    private fun removeUpload(info: VideoUploadEntity) {
        // Matches by equality, not by workId; the list is saved again right after.
        uploads.removeAll {
            it == info
        }
        persist()
    }

    @Synchronized
    private fun persist() {
        PreferenceStore.putString(
            "video_template_work_uploads",
            DefaultJsonHelper.getInstance().toJson(uploads)
        )
    }

    // 创建一个新的作品内容实体，类型为 movie、状态为 3、内容状态为 0
    fun createWorkContent(): UpLoadWorkContent {
        val content = UpLoadWorkContent()
        content.type = "movie"
        content.status = 3
        content.content_status = 0
        return content
    }

    // 上传信息实体数据到服务器
    internal suspend fun uploadEntity(info: VideoUploadEntity) {
        try {
            val userId = info.userId
            // A missing cover or video file, or a zero workId, can never succeed, so the entry is
            // dropped instead of kept for a retry.
            if (!FileUtils.fileExists(info.coverPath) || !FileUtils.fileExists(info.videoPath) || info.workId == 0L) {
                removeUpload(info)
                return
            }
            val cover = CloudUploader.getInstance()
                .uploadFile(
                    info.coverPath, CloudStorage.CloudStorageRequest.newVideoWorks(info.coverPath),
                    null
                ).awaitFirst().fileUrl
            // Stops if the entry was removed or replaced by a newer submission for the same work
            // while the cover was uploading.
            if (!uploads.contains(info)) {
                return
            }

            val video = CloudUploader.getInstance()
                .uploadFile(
                    info.videoPath, CloudStorage.CloudStorageRequest.newVideoWorks(
                        info.videoPath
                    ), null
                ).awaitFirst().fileUrl
            if (!uploads.contains(info)) {
                return
            }

            val content = createWorkContent()
            val previewInfo = UpLoadWorkContent.PreviewInfo()
            // Index 0 is read as width and index 1 as height.
            val wh = MediaUtils.getVideoSize(info.videoPath)
            val duration = MediaUtils.getVideoDuration(info.videoPath)
            previewInfo.run {
                url = cover
                width = wh[0]
                height = wh[1]
                this.video = video
                this.duration = duration
            }
            content.run {
                source_id = info.materialId
                preview = previewInfo
            }
            VideoTemplateService.getInstance().updateWork(userId, info.workId, content).awaitFirst()
            // 上传完成，移除该上传记录
            removeUpload(info)
        } catch (e: Exception) {
            // Failures are only logged; the entry stays in the list, so scheduleRetry will try it
            // again.
            e.printStackTrace()
        }
    }

    // 上传视频到服务器
    fun submitUpload(videoPath: String, userId: Long, materialId: Int, workId: Long) {
        launch {
            try {
                val bitmap = GDMediaUtil.getFrameAtTime(videoPath, 0)
                val coverPath =
                    VideoEditConfig.coverDir + "video_cover" + System.currentTimeMillis() + ".png"
                FileUtils.saveBitmap(bitmap, coverPath)
                val info = VideoUploadEntity(
                    "",
                    videoPath,
                    coverPath,
                    userId,
                    materialId,
                    workId
                )
                // Locks the same monitor as the @Synchronized methods. A new submission for a work
                // replaces the older entry, and an older upload still running then stops at its
                // contains checks.
                synchronized(VideoUploadManager) {
                    uploads.run {
                        removeAll {
                            it.workId == workId
                        }
                        add(info)
                    }
                }
                persist()
                uploadEntity(info)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    // 延时8秒上传视频信息实体
    fun scheduleRetry() {
        launch {
            // 8 * 1000 ms is an 8 second wait.
            delay(8 * 1000)
            // Iterates over a copy, so entries removed during uploading do not disturb the loop.
            // Each uploadEntity call suspends until it is done, so the entries upload one after
            // another.
            uploads.toList().forEach {
                uploadEntity(it)
            }
        }
    }
}
