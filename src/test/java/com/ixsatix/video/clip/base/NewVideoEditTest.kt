package com.ixsatix.video.clip.base

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.evrinia.daydaytobusiness.refactor.AppConfig
import com.ixsatix.module.imagepicker.core.PickerManager
import com.ixsatix.module.imagepicker.picker.ImagePickerActivity
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.EditDatabase
import com.ixsatix.video.clip.edit.model.EditModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * A new video edit: with no drafts the bridge opens the gallery; the picked image is
 * copied into the new draft's folder, the draft is stored with it as its one clip, and the editor
 * opens on it.
 */
@RunWith(RobolectricTestRunner::class)
class NewVideoEditTest {

    @Test
    fun pickedMediaOpensTheEditorOnANewDraft() {
        EditDatabase.instance.clearAllTables()
        val app = RuntimeEnvironment.getApplication()
        val picked = File(app.cacheDir, "picked.png")
        picked.outputStream().use {
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // What the media engine's asset setup leaves (its assets are the native engine's data).
        app.getSharedPreferences("xxx_media_config", Context.MODE_PRIVATE).edit().putBoolean("0.0.0.15", true).commit()
        File(AppConfig.getInstance().downloadDir, "xtext/icudtl.dat").apply { parentFile!!.mkdirs() }.createNewFile()
        File(AppConfig.getInstance().fontCacheDir).mkdirs()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        ShadowManager.getVideoEditBridge().openVideoEdit(host)
        assertEquals(ImagePickerActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val picker = Robolectric.buildActivity(Activity::class.java).setup().get()
        PickerManager.getInstance().options.pickCallback.completeSelect(picker, mutableListOf(picked.absolutePath))

        // copying and the media engine's preparation run off the main thread
        var started = shadowOf(app).nextStartedActivity
        val deadline = System.currentTimeMillis() + 10_000
        while (started == null && System.currentTimeMillis() < deadline) {
            // the main looper's clock runs on with the waits (delayed steps come due)
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
            started = shadowOf(app).nextStartedActivity
        }
        assertNotNull(started)
        assertEquals(EditActivity::class.java.name, started.component!!.className)
        val history = EditDatabase.instance.historyDao.findById(started.getStringExtra("history_id")!!)!!
        val clip = EditModel.fromJson(history.content)!!.mainTrack.single()
        assertEquals(history.cacheDir, File(clip.source).parentFile)
        assertTrue(File(clip.source).exists())
        assertTrue(picker.isFinishing)
    }
}
