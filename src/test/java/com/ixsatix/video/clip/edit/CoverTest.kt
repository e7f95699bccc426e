package com.ixsatix.video.clip.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.ixsatix.foundations.media.PreferenceStore
import com.ixsatix.module.imagepicker.core.PickerManager
import com.ixsatix.video.R
import com.ixsatix.video.clip.VideoClipStorage
import com.ixsatix.video.clip.edit.model.media.Cover
import com.ixsatix.video.clip.edit.view.fragment.cover.CoverEditFragment
import com.ixsatix.video.clip.edit.view.fragment.cover.CoverSelectFragment
import com.ixsatix.video.clip.history.model.History
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The video cover (job 44): from the editor's cover button a picture picked in the gallery is
 * cropped to the canvas and becomes the cover, which the draft keeps.
 */
@RunWith(RobolectricTestRunner::class)
class CoverTest {

    private fun png(file: File) = file.apply {
        parentFile!!.mkdirs()
        outputStream().use {
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    private fun until(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            // the main looper's clock runs on with the waits (delayed steps come due)
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun pickedPictureBecomesTheDraftsCover() {
        val id = "cover-test"
        val cacheDir = File(VideoClipStorage.localHistoryDir, id)
        History.create(id, cacheDir, listOf(png(File(cacheDir, "clip.png")).absolutePath)).save()
        PreferenceStore.putBoolean("video_guide", true)
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(EditActivity::class.java,
            Intent(app, EditActivity::class.java).putExtra("history_id", id)).setup()
        ShadowLooper.idleMainLooper()
        val activity = controller.get()

        activity.findViewById<View>(R.id.coverView).performClick()
        ShadowLooper.idleMainLooper()
        val select = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as CoverSelectFragment
        select.requireView().findViewById<View>(R.id.addLocalPicture).performClick()
        val picker = Robolectric.buildActivity(Activity::class.java).setup().get()
        PickerManager.getInstance().options.pickCallback
            .completeSelect(picker, mutableListOf(png(File(app.cacheDir, "picture.png")).absolutePath))
        until { select.childFragmentManager.findFragmentById(R.id.fragmentContainer) is CoverEditFragment }
        val edit = select.childFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        edit.requireView().findViewById<View>(R.id.llOk).performClick()
        until { activity.editViewModel.cover is Cover.Local }

        val cover = activity.editViewModel.cover!!.path
        assertEquals(cacheDir, File(cover).parentFile)
        assertTrue(File(cover).length() > 0)
        select.requireView().findViewById<View>(R.id.confirmButton).performClick()
        until { EditDatabase.instance.historyDao.findById(id)!!.coverPath == cover }
        controller.destroy()
    }
}
