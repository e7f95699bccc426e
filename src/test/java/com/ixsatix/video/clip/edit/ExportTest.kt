package com.ixsatix.video.clip.edit

import android.content.Intent
import android.graphics.RectF
import android.view.View
import com.ixsatix.video.R
import com.ixsatix.video.clip.VideoClipStorage
import com.ixsatix.video.clip.preview.PreviewActivity
import com.pelvivia.pelvivia.ui.save.EditCompleteShareActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.LocalBackend
import java.io.File

/**
 * Export: "save" in the editor records the draft as a work, exports the video, keeps a
 * copy in the media folder, goes on to the share page with it and uploads the work's video. The
 * full-screen preview is reached the same way: the editor exports a preview and opens it.
 */
@RunWith(RobolectricTestRunner::class)
class ExportTest {

    @get:Rule
    val backend = LocalBackend.Rule()

    private val app = RuntimeEnvironment.getApplication()

    private fun nextStarted(activity: Class<*>, editor: EditActivity): Intent {
        var started: Intent? = null
        try {
            EditorDrafts.until(60_000) {
                started = started ?: shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == activity.name }
                started != null
            }
        } catch (e: AssertionError) {
            // Where the editor stopped: its last toast, its panels and the draft's work.
            throw AssertionError("${activity.simpleName} not started; toast: ${ShadowToast.getTextOfLatestToast()}, " +
                    "fragments: ${editor.supportFragmentManager.fragments}, " +
                    "work: ${editor.editViewModel.materialHelper.getHistory()?.workId}", e)
        }
        return started!!
    }

    @Test
    fun savedVideoGoesToTheSharePageAndIsUploaded() {
        val id = "export-test"
        val controller = EditorDrafts.open(id)
        val cacheDir = File(VideoClipStorage.localHistoryDir, id)

        controller.get().findViewById<View>(R.id.saveButton).performClick()

        val share = nextStarted(EditCompleteShareActivity::class.java, controller.get())
        val video = File(share.getStringExtra("image_path")!!)
        assertTrue(video.exists())
        assertEquals(File(cacheDir, "export.mp4").length(), video.length())
        val works = backend.backend().store()
        EditorDrafts.until(60_000) { works.all("works").any { it.toString().contains(".mp4") } }
        controller.destroy()
    }

    @Test
    fun fitRectIsCentredInAWideCanvas() {
        val controller = EditorDrafts.open("fit-rect-test")
        val settings = controller.get().editViewModel.coverHelper
        settings.canvasWidth = 200
        settings.canvasHeight = 100
        // A square fits the canvas height and sits in the middle of its width.
        assertEquals(RectF(50f, 0f, 150f, 100f), settings.computeFitRect(1f))
        controller.destroy()
    }

    @Test
    fun fullScreenButtonExportsAPreviewAndOpensIt() {
        val id = "preview-test"
        val controller = EditorDrafts.open(id)

        controller.get().findViewById<View>(R.id.fullscreenButton).performClick()

        val preview = nextStarted(PreviewActivity::class.java, controller.get())
        assertEquals(File(File(VideoClipStorage.localHistoryDir, id), "preview.mp4").path, preview.getStringExtra("path"))
        assertTrue(File(preview.getStringExtra("path")!!).exists())
        controller.destroy()
    }
}
