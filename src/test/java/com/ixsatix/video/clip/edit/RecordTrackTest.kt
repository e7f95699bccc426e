/*
 * Works on an EditViewModel built straight from the application, with no editor activity. It
 * writes two small files to a JUnit temporary folder, adds them through the record track's
 * addRecordFromPath, and checks each item's source, start and title suffix, and which element ends
 * up current.
 */
package com.ixsatix.video.clip.edit

import com.ixsatix.video.clip.edit.model.media.element.audio.Record
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Voice-over through the record track the record panel fills: each recording lands on
 * the record track at the playhead, numbered in order, and becomes the selected element.
 */
@RunWith(RobolectricTestRunner::class)
class RecordTrackTest {

    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun recordingsLandAtThePlayheadNumberedAndSelected() {
        val viewModel = EditViewModel(RuntimeEnvironment.getApplication())
        // Each file holds 16 zero bytes; the test checks paths, starts, titles and selection, not
        // sound.
        val first = File(tmp.root, "record1.aac").apply { writeBytes(ByteArray(16)) }
        val second = File(tmp.root, "record2.aac").apply { writeBytes(ByteArray(16)) }

        // The second argument is the start in milliseconds, read back as a.start below.
        viewModel.recordTrack.addRecordFromPath(first.absolutePath, 1000L)
        viewModel.recordTrack.addRecordFromPath(second.absolutePath, 4000L)

        // Destructuring throws if the track holds fewer than two items; a is the first recording
        // added and b the second, matching the order of the calls.
        val (a, b) = viewModel.recordTrack.items
        assertEquals(first.absolutePath, a.source)
        assertEquals(1000L, a.start)
        assertTrue(a.title.endsWith("01"))
        assertEquals(second.absolutePath, b.source)
        assertEquals(4000L, b.start)
        assertTrue(b.title.endsWith("02"))
        // The cast fails if the current element is not a Record.
        assertSame(b, viewModel.currentElement as Record)
    }
}
