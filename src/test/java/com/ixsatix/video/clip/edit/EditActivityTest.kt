package com.ixsatix.video.clip.edit

import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.view.fragment.background.BackgroundFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Opening the editor on a function (job 38): a draft opened with tab 13 loads its clips and shows
 * the background panel.
 */
@RunWith(RobolectricTestRunner::class)
class EditActivityTest {

    @Test
    fun draftOpensWithItsClipsOnTheRequestedPanel() {
        val controller = EditorDrafts.open("edit-test") { putExtra("tab_selected", 13) }
        val activity = controller.get()

        assertEquals(1, activity.editViewModel.mainTrack.items.size)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is BackgroundFragment)
        controller.destroy()
    }
}
