/*
 * Opens a draft, taps the cover button and then the add-local-picture button in the cover select
 * panel, and hands a generated PNG to the picker's pick callback as a gallery pick would. It then
 * waits for the nested cover edit panel, confirms it, and checks that a non-empty cover file lands
 * in the draft's folder. Confirming the select panel must then store that same path on the draft's
 * database record.
 */
package com.ixsatix.video.clip.edit

import android.app.Activity
import android.view.View
import com.ixsatix.module.imagepicker.core.PickerManager
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.media.Cover
import com.ixsatix.video.clip.edit.view.fragment.cover.CoverEditFragment
import com.ixsatix.video.clip.edit.view.fragment.cover.CoverSelectFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The video cover: from the editor's cover button a picture picked in the gallery is
 * cropped to the canvas and becomes the cover, which the draft keeps.
 */
@RunWith(RobolectricTestRunner::class)
class CoverTest {

    @Test
    fun pickedPictureBecomesTheDraftsCover() {
        val id = "cover-test"
        val cacheDir = EditorDrafts.folder(id)
        val app = RuntimeEnvironment.getApplication()
        val controller = EditorDrafts.open(id)
        val activity = controller.get()

        activity.findViewById<View>(R.id.coverView).performClick()
        // Idling lets the fragment transaction started by the click run, so findFragmentById finds
        // the select panel.
        ShadowLooper.idleMainLooper()
        val select = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as CoverSelectFragment
        select.requireView().findViewById<View>(R.id.addLocalPicture).performClick()
        val picker = Robolectric.buildActivity(Activity::class.java).setup().get()
        PickerManager.getInstance().options.pickCallback
            .completeSelect(picker, mutableListOf(EditorDrafts.png(File(app.cacheDir, "picture.png")).absolutePath))
        EditorDrafts.until(10_000) { select.childFragmentManager.findFragmentById(R.id.fragmentContainer) is CoverEditFragment }
        val edit = select.childFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        edit.requireView().findViewById<View>(R.id.llOk).performClick()
        EditorDrafts.until(10_000) { activity.editViewModel.cover is Cover.Local }

        val cover = activity.editViewModel.cover!!.path
        // The cover file is written into the draft's own folder, the one EditorDrafts.folder
        // returned for this id.
        assertEquals(cacheDir, File(cover).parentFile)
        assertTrue(File(cover).length() > 0)
        select.requireView().findViewById<View>(R.id.confirmButton).performClick()
        // The path is checked on the draft's database record only after the select panel is
        // confirmed, and the wait allows for a write that lands later.
        EditorDrafts.until(10_000) { EditDatabase.instance.historyDao.findById(id)!!.coverPath == cover }
        controller.destroy()
    }
}
