package com.ixsatix.video.clip.edit

import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.LocalBackend

/**
 * Music (job 40) through the track view model the music panels use: a library item that finished
 * downloading lands on the music track at the playhead, and the split of the clip edits (job 43)
 * cuts it at the playhead into two pieces, the second playing on from where the first stops. The
 * editor opened on its music function lists the backend's music tabs and items.
 */
@RunWith(RobolectricTestRunner::class)
class MusicTrackTest {

    @get:Rule
    val backend = LocalBackend.Rule()

    @Test
    fun musicPanelListsTheLibrary() {
        val controller = EditorDrafts.open("music-panel") { putExtra("tab_selected", 3) }
        val audio = controller.get().editViewModel.audioHelper
        EditorDrafts.until(10_000) { audio.musicStatus.value == Status.Loaded }

        val (tabs, items) = audio.musicTabsData.value!!
        assertEquals(listOf("Pop"), tabs.map { it.name })
        assertEquals(listOf("Easy morning", "Upbeat"), items[0].map { it.title })
        controller.destroy()
    }

    @Test
    fun libraryMusicLandsAtThePlayheadAndSplitsThere() {
        val viewModel = EditViewModel(RuntimeEnvironment.getApplication())
        val entity = CmsEntity(id = 7, type = "music", title = "Song",
                content = """{"url":"http://127.0.0.1/media/song.mp3"}""")
        val resource = CachedResource.parseMedia(entity)!!

        val music = viewModel.musicTrack.createMusic(resource, 2000L, entity.title)

        assertEquals(listOf(music), viewModel.musicTrack.items)
        assertEquals(7, music.materialId)
        assertEquals(resource.cacheFilePath, music.source)
        assertTrue(music.source.endsWith(".mp3"))
        assertEquals(2000L, music.start)

        // The engine stand-in reads no length from the file, so the clip is given its 6 s here.
        music.selfDuration = 6000L
        music.duration = 6000L
        viewModel.currentTime = 7990L
        // A piece shorter than 30 ms is refused.
        assertFalse(viewModel.musicTrack.splitMusic(music))

        viewModel.currentTime = 5000L
        assertTrue(viewModel.musicTrack.splitMusic(music))

        val (left, right) = viewModel.musicTrack.items
        assertEquals(2000L, left.start)
        assertEquals(2999L, left.duration)
        assertEquals(5000L, right.start)
        assertEquals(2999L, right.selfStart)
        assertEquals(3000L, right.duration)
        assertEquals(music.source, right.source)
    }
}
