/*
 * Opens a stored draft in the editor through EditorDrafts.open, puts a library piece on the view
 * model's music track at time 0, lets the main looper run so the track view catches up, and then
 * looks for the matching music view among the track view's children.
 */
package com.ixsatix.video.clip.edit

import android.widget.TextView
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.view.track.music.EditMusicTrackView
import com.ixsatix.video.clip.edit.view.track.music.EditMusicView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * Music in the editor: a library piece put on the music track shows in the editor's
 * music track as a music view with its title and wave.
 */
@RunWith(RobolectricTestRunner::class)
class MusicTrackViewTest {

    @Test
    fun musicPieceShowsOnTheEditorsMusicTrack() {
        val id = "music-view-test"
        val controller = EditorDrafts.open(id)
        val activity = controller.get()

        val entity = CmsEntity(id = 7, type = "music", title = "Song",
                content = """{"url":"http://127.0.0.1/media/song.mp3"}""")
        // The music track view builds its child views after this change only once the main looper
        // has run, so the idle call on the next line must come before the track is read.
        activity.editViewModel.musicTrack.createMusic(CachedResource.parseMedia(entity)!!, 0L, entity.title)
        ShadowLooper.idleMainLooper()

        val track = activity.findViewById<EditMusicTrackView>(R.id.musicTrackView)
        // Only EditMusicView children are kept, so any other child the track view holds is not
        // counted.
        val views = (0 until track.childCount).map { track.getChildAt(it) }.filterIsInstance<EditMusicView>()
        assertEquals(1, views.size)
        assertEquals("Song", views[0].findViewById<TextView>(R.id.titleView).text.toString())
        controller.destroy()
    }
}
