package com.ixsatix.video.clip.edit

import android.graphics.Bitmap
import com.ixsatix.video.clip.edit.model.media.Transition
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.xplayer.instruction.XTransitionInstruction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Clip edits (job 43) through the main track the clip panels use: a clip split at the playhead
 * becomes two clips that play on from each other, and a transition set on a cut is shared by both
 * clips and pulls the next clip back by its length.
 */
@RunWith(RobolectricTestRunner::class)
class ClipEditTest {

    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun splitAtThePlayheadThenATransitionOnTheNewCut() {
        val viewModel = EditViewModel(RuntimeEnvironment.getApplication())
        val images = listOf("a.png", "b.png").map { name ->
            tmp.newFile(name).apply {
                outputStream().use {
                    Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
                }
            }.absolutePath
        }
        val track = viewModel.mainTrack
        track.addFiles(images, 0L)
        // an image clip lasts 2 s
        assertEquals(listOf(2000L, 2000L), track.items.map { it.duration })

        viewModel.currentTime = 1000L
        assertTrue(track.splitAtCurrentTime(track.items[0]))
        assertEquals(listOf(1000L, 1000L, 2000L), track.items.map { it.duration })
        assertEquals(images[0], track.items[1].source)
        assertEquals(1000L, track.items[1].selfStart)
        // a piece under 30 ms is refused
        viewModel.currentTime = track.items[1].start + 20
        assertFalse(track.splitAtCurrentTime(track.items[1]))

        val fade = XTransitionInstruction.XTransitionType.FADE.value
        track.setTransition(1, fade)
        val (_, left, right) = track.items
        // half the shorter clip, at most 1 s
        assertEquals(Transition(fade, 500L), left.transitionOut)
        assertEquals(left.transitionOut, right.transitionIn)
        assertEquals(left.end + 1 - 500L, right.start)
    }
}
