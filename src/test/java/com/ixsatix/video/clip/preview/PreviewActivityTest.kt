package com.ixsatix.video.clip.preview

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.widget.ImageView
import android.widget.SeekBar
import org.robolectric.RuntimeEnvironment
import com.ixsatix.video.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/**
 * Full-screen preview: the editor hands the exported clip, its playhead and its aspect
 * ratio to PreviewActivity, which plays it from there and gives the position back on close.
 */
@RunWith(RobolectricTestRunner::class)
class PreviewActivityTest {

    @get:Rule
    val tmp = TemporaryFolder()

    // The extras EditActivity.startPreview puts on the intent.
    private fun previewIntent(path: String, currentTime: Long, ratio: Float) =
        Intent(RuntimeEnvironment.getApplication(), PreviewActivity::class.java)
            .putExtra("path", path)
            .putExtra("currentTime", currentTime)
            .putExtra("ratio", ratio)

    @Test
    fun widePreviewPlaysFromThePlayheadAndReturnsThePosition() {
        val clip = File(tmp.root, "export.mp4").apply { writeBytes(ByteArray(64)) }
        // The device's media player (Robolectric) is told how long this file plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.absolutePath), ShadowMediaPlayer.MediaInfo(8000, 0))

        val controller = Robolectric.buildActivity(PreviewActivity::class.java, previewIntent(clip.absolutePath, 3000L, 16 / 9F)).setup()
        val activity = controller.get()

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        val seekBar = activity.findViewById<SeekBar>(R.id.seekBar)
        assertEquals(8000, seekBar.max)
        assertEquals(3000, seekBar.progress)
        assertTrue(activity.findViewById<ImageView>(R.id.playButton).isSelected)

        activity.findViewById<ImageView>(R.id.closeButton).performClick()

        val result = shadowOf(activity)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // playback ran on from the playhead while the screen was set up
        val position = result.resultIntent.getLongExtra("currentTime", -1)
        assertTrue("position $position", position in 3000L..3500L)
        controller.destroy()
    }

    @Test
    fun previewWithoutAPathClosesAtOnce() {
        val controller = Robolectric.buildActivity(PreviewActivity::class.java, previewIntent("", 0L, 1F)).create()
        assertTrue(controller.get().isFinishing)
        controller.destroy()
    }

    @Test
    fun previewOfAMissingFileClosesAtOnce() {
        val missing = File(tmp.root, "gone.mp4")
        val controller = Robolectric.buildActivity(PreviewActivity::class.java, previewIntent(missing.absolutePath, 0L, 1F)).create()
        assertTrue(controller.get().isFinishing)
        controller.destroy()
    }
}
