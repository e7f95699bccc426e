package com.ixsatix.video.clip.edit

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.ixsatix.foundations.media.PreferenceStore
import com.ixsatix.video.R
import com.ixsatix.video.clip.VideoClipStorage
import com.ixsatix.video.clip.history.model.History
import com.ixsatix.video.clip.preview.PreviewActivity
import com.pelvivia.pelvivia.ui.save.EditCompleteShareActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import stubs.backend.LocalBackend
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Export (job 47): "save" in the editor records the draft as a work, exports the video, keeps a
 * copy in the media folder, goes on to the share page with it and uploads the work's video. The
 * full-screen preview (job 46) is reached the same way: the editor exports a preview and opens it.
 */
@RunWith(RobolectricTestRunner::class)
class ExportTest {

    @get:Rule
    val backend = LocalBackend.Rule()

    private fun until(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            // the main looper's clock runs on with the waits (delayed steps come due)
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun openDraft(id: String): ActivityController<EditActivity> {
        val cacheDir = File(VideoClipStorage.localHistoryDir, id).apply { mkdirs() }
        val image = File(cacheDir, "clip.png")
        image.outputStream().use {
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        History.create(id, cacheDir, listOf(image.absolutePath)).save()
        PreferenceStore.putBoolean("video_guide", true)
        val controller = Robolectric.buildActivity(EditActivity::class.java,
            Intent(app, EditActivity::class.java).putExtra("history_id", id)).setup()
        ShadowLooper.idleMainLooper()
        return controller
    }

    private fun nextStarted(activity: Class<*>): Intent {
        var started: Intent? = null
        until {
            started = started ?: shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == activity.name }
            started != null
        }
        return started!!
    }

    @Test
    fun savedVideoGoesToTheSharePageAndIsUploaded() {
        val id = "export-test"
        val controller = openDraft(id)
        val cacheDir = File(VideoClipStorage.localHistoryDir, id)

        controller.get().findViewById<View>(R.id.saveButton).performClick()

        val share = nextStarted(EditCompleteShareActivity::class.java)
        val video = File(share.getStringExtra("image_path")!!)
        assertTrue(video.exists())
        assertEquals(File(cacheDir, "export.mp4").length(), video.length())
        val works = backend.backend().store()
        until { works.all("works").any { it.toString().contains(".mp4") } }
        controller.destroy()
    }

    @Test
    fun fullScreenButtonExportsAPreviewAndOpensIt() {
        val id = "preview-test"
        val controller = openDraft(id)

        controller.get().findViewById<View>(R.id.fullscreenButton).performClick()

        val preview = nextStarted(PreviewActivity::class.java)
        assertEquals(File(File(VideoClipStorage.localHistoryDir, id), "preview.mp4").path, preview.getStringExtra("path"))
        assertTrue(File(preview.getStringExtra("path")!!).exists())
        controller.destroy()
    }
}
