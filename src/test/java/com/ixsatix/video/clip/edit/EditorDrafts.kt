package com.ixsatix.video.clip.edit

import android.content.Intent
import android.graphics.Bitmap
import com.ixsatix.foundations.media.PreferenceStore
import com.ixsatix.video.clip.VideoClipStorage
import com.ixsatix.video.clip.edit.model.EditModel
import com.ixsatix.video.clip.history.model.History
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** The draft set-up and the clock-moving wait that the editor tests share. */
internal object EditorDrafts {

    /** The draft's folder under the editor's history storage. */
    fun folder(id: String) = File(VideoClipStorage.localHistoryDir, id)

    /** The draft id as the editor stored it, read back as the editor reads a draft it reopens. */
    fun saved(id: String) = EditModel.fromJson(EditDatabase.instance.historyDao.findById(id)!!.content)

    /** Writes a 64x36 PNG to file. */
    fun png(file: File): File = file.apply {
        parentFile!!.mkdirs()
        outputStream().use {
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    /**
     * Stores draft id holding one clip (a PNG unless media is given, in the draft's folder) and any
     * more clips given, and opens the editor on it, the first-run guide seen.
     */
    fun open(
        id: String,
        media: File = png(File(folder(id), "clip.png")),
        vararg more: File,
        extras: Intent.() -> Unit = {}
    ): ActivityController<EditActivity> {
        History.create(id, folder(id), (listOf(media) + more).map { it.absolutePath }).save()
        // An earlier test's app start may have left PreferenceStore on its own application.
        PreferenceStore.init(RuntimeEnvironment.getApplication())
        PreferenceStore.putBoolean("video_guide", true)
        val intent = Intent(RuntimeEnvironment.getApplication(), EditActivity::class.java)
            .putExtra("history_id", id).apply(extras)
        val controller = Robolectric.buildActivity(EditActivity::class.java, intent).setup()
        ShadowLooper.idleMainLooper()
        return controller
    }

    /** Waits for condition while the main looper's clock runs on with the wait (delayed steps come due). */
    fun until(timeoutMillis: Long, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (!condition() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        assertTrue(condition())
    }
}
