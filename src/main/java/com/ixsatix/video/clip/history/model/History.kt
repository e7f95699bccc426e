package com.ixsatix.video.clip.history.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.ixsatix.video.clip.VideoClipStorage
import com.ixsatix.video.clip.edit.EditDatabase
import com.ixsatix.video.clip.edit.model.EditModel
import java.io.File

/**
 * One saved video edit (a draft): its cover, the EditModel JSON (contentVersion below 10000 marks
 * an old-editor project), its length, and the cloud work it was uploaded to. The media of an
 * edit live in its own folder, cacheDir.
 */
@Entity
data class History(
    @PrimaryKey var id: String,
    var coverPath: String,
    var content: String,
    var durationTime: Long,
    var contentVersion: Int = 10000,
    var updateTime: Long = System.currentTimeMillis(),
    var isUploadSuccess: Boolean = false,
    var isUnfinished: Boolean = false,
    var workId: Long = 0,
    var userId: Long = 0
) {
    val cacheDir: File
        get() = File(VideoClipStorage.localHistoryDir, id)

    fun save() {
        EditDatabase.instance.historyDao.save(this)
    }

    companion object {
        /**
         * A new edit of the given media (already copied into cacheDir), one main-track clip each;
         * the first one is the cover.
         */
        fun create(id: String, cacheDir: File, paths: List<String>): History {
            val model = EditModel.fromPaths(paths)
            cacheDir.mkdirs()
            return History(
                id = id,
                coverPath = paths.first(),
                content = model.toJson(),
                durationTime = model.duration
            )
        }
    }
}
