/*
 * Holds one saved editing project as a database row: the cover image path and size, the content
 * JSON with its format version, the duration, and owner and work ids. create builds a new row from
 * media paths: it saves the first frame of the first path as the cover and serializes a fresh
 * ClipModel. migrate upgrades older content in place and persists it through save. Both suspend
 * functions run on the IO dispatcher because they do file, image and database work.
 */
package com.ixsatix.video.clip.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ixsatix.dam.manager.RepoType
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.db.EditDatabase
import com.ixsatix.video.clip.edit.model.ClipModel
import com.ixsatix.video.clip.edit.model.EditModel
import com.ixsatix.video.clip.edit.model.extension.totalDuration
import com.ixsatix.video.clip.edit.model.migrateMaterials
import com.ixsatix.video.clip.edit.model.moveToMaterials
import com.ixsatix.video.clip.edit.model.toClipModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.UUID
import kotlin.math.roundToInt

/**
 * With no table name given, the entity maps to the History table built in the 3-to-4 migration.
 * Property names must match the column names the migrations create.
 */
@Entity
data class History(
    @PrimaryKey var id: String,
    var coverPath: String,
    var content: String,
    var durationTime: Long,
    var contentVersion: Int = 10001,
    var coverWidth: Int = 0,
    var coverHeight: Int = 0,
    var updateTime: Long = System.currentTimeMillis(),
    val isUploadSuccess: Boolean = false,
    var isUnfinished: Boolean = false,
    var workId: Long = 0,
    var refId: Long = 0,
    var userId: Long = 0,
    @RepoType
    var repoType: Int = 6,
    var title: String? = null,
    var templateId: Long = 0
) {
    /**
     * Writes this row through the shared database's DAO on the calling thread.
     */
    fun save() {
        EditDatabase.shared.historyDao.save(this)
    }

    /**
     * The preview size is rounded to whole numbers for the conversion, so 719.6 becomes 720.
     */
    suspend fun migrate(previewWidth: Float, previewHeight: Float) {
        withContext(Dispatchers.IO) {
            // Content below version 10001 is still an EditModel and gets converted to a ClipModel
            if (contentVersion >= 10001) return@withContext
            val edit = EditModel.fromJson(content)!!
            // The row is converted and saved only when migrateMaterials returns true. Otherwise it
            // is left untouched with its old version, so a later call tries again.
            if (edit.migrateMaterials()) {
                coverPath = coverPath.moveToMaterials()
                // A failed size read is only logged. Conversion goes on with the previous width
                // and height, which are 0 for rows added by the 4-to-5 migration.
                try {
                    val size = ImageSizeUtils.getImageSize(coverPath)
                    coverWidth = size[0]
                    coverHeight = size[1]
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val clip = edit.toClipModel(previewWidth.roundToInt(), previewHeight.roundToInt())!!
                contentVersion = 10001
                refId = workId
                content = clip.toJson()
                // All fields change in memory first and are then written together in this one
                // save.
                save()
            }
        }
    }

    companion object {
        /**
         * paths must not be empty, because first() throws on an empty list. The cover file name
         * carries the current time in milliseconds.
         */
        suspend fun create(paths: List<String>): History = withContext(Dispatchers.IO) {
            val path = Config.materialsDir.let { dir ->
                File(
                    dir, "default_cover_" + System.currentTimeMillis() + ".jpg"
                ).absolutePath
            }
            // frame(0) asks Glide for the frame at time 0, so a video path still yields a bitmap.
            // Both caches are skipped so the image is freshly decoded. get() blocks this IO thread
            // until decoding ends.
            val bitmap = with(Glide.with(IxsatixApplication.getContext())) {
                applyDefaultRequestOptions(RequestOptions().frame(0))
                    .asBitmap()
                    .load(paths.first())
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .submit().get()
            }
            FileUtils.saveBitmap(bitmap, path, 90)
            val clip = ClipModel.create(paths).apply {
                global.mode = "normal"
            }
            // contentVersion keeps its default of 10001, so a new row never needs migrate. The
            // cover size comes from the decoded bitmap, and updateTime is the creation time.
            History(
                id = UUID.randomUUID().toString(),
                coverPath = path,
                content = clip.toJson(),
                durationTime = clip.totalDuration(),
                coverWidth = bitmap.width,
                coverHeight = bitmap.height,
                userId = ToastUtils.getUser().getUserOrGuestId()
            )
        }
    }
}
