package com.ixsatix.video.clip.edit

import android.content.Intent
import android.graphics.Bitmap
import com.ixsatix.foundations.media.PreferenceStore
import com.ixsatix.video.R
import com.ixsatix.video.clip.VideoClipStorage
import com.ixsatix.video.clip.edit.view.fragment.background.BackgroundFragment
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

/**
 * Opening the editor on a function (job 38): a draft opened with tab 13 loads its clips and shows
 * the background panel.
 */
@RunWith(RobolectricTestRunner::class)
class EditActivityTest {

    @Test
    fun draftOpensWithItsClipsOnTheRequestedPanel() {
        val id = "edit-test"
        val cacheDir = File(VideoClipStorage.localHistoryDir, id).apply { mkdirs() }
        val image = File(cacheDir, "clip.png")
        image.outputStream().use {
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        History.create(id, cacheDir, listOf(image.absolutePath)).save()
        // the first-run guide has been seen
        PreferenceStore.putBoolean("video_guide", true)

        val intent = Intent(RuntimeEnvironment.getApplication(), EditActivity::class.java)
            .putExtra("history_id", id)
            .putExtra("tab_selected", 13)
        val controller = Robolectric.buildActivity(EditActivity::class.java, intent).setup()
        ShadowLooper.idleMainLooper()
        val activity = controller.get()

        assertEquals(1, activity.editViewModel.mainTrack.items.size)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is BackgroundFragment)
        controller.destroy()
    }
}
