package com.ixsatix.video.clip.edit

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaExtractor
import android.media.MediaFormat
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.analytics.android.sdk.launch.GDDataLoaderLaunch
import com.ixsatix.foundations.sdk.task.TaskExecutor
import com.ixsatix.video.R
import com.ixsatix.video.clip.VideoClipStorage
import com.ixsatix.video.clip.edit.base.md5
import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CheckpointType
import com.ixsatix.video.clip.edit.model.ClipOption
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.EditModel
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.model.media.element.audio.Music
import com.ixsatix.video.clip.edit.view.fragment.music.EditMusicOnlineFragment
import com.ixsatix.video.clip.edit.view.fragment.music.EditMusicSelectFragment
import com.ixsatix.video.clip.edit.view.fragment.music.EditMusicWaveView
import com.ixsatix.video.clip.edit.view.fragment.music.checkoutponit.EditCheckpointFragment
import com.ixsatix.video.clip.edit.viewmodel.CheckpointViewModel
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.music.view.AudioWaveExtractor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import stubs.backend.LocalBackend

/**
 * Music through the track view model the music panels use: a library item that finished
 * downloading lands on the music track at the playhead, and the split of the clip edits
 * cuts it at the playhead into two pieces, the second playing on from where the first stops; the
 * beat points panel finds a saved beat analysis of the piece again. The editor opened on its music
 * function lists the backend's music tabs and items; a library song's "Use" stores it with its length
 * and records the add under the song's tab. The wave of the picked song drops a wave still being
 * extracted for the song picked before.
 */
@RunWith(RobolectricTestRunner::class)
class MusicTrackTest {

    @get:Rule
    val backend = LocalBackend.Rule()

    @Test
    fun musicPanelListsTheLibrary() {
        GDDataLoaderLaunch().init(RuntimeEnvironment.getApplication())
        val controller = EditorDrafts.open("music-panel") { putExtra("tab_selected", 3) }
        val audio = controller.get().editViewModel.audioHelper
        EditorDrafts.until(10_000) { audio.musicStatus.value == Status.Loaded }

        val (tabs, items) = audio.musicTabsData.value!!
        assertEquals(listOf("Pop"), tabs.map { it.name })
        assertEquals(listOf("Easy morning", "Upbeat"), items[0].map { it.title })

        // A tap on "Easy morning" downloads and plays it; its "Use" stores it in the draft with the
        // length of its file (2 s of sound).
        val select = controller.get().supportFragmentManager.fragments.filterIsInstance<EditMusicSelectFragment>().single()
        val list = select.childFragmentManager.fragments.filterIsInstance<EditMusicOnlineFragment>().single()
                .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val row = {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 720, 1200)
            list.findViewHolderForAdapterPosition(0)!!.itemView
        }
        row().performClick()
        EditorDrafts.until(10_000) { audio.selectedMusic != null }
        row().findViewById<View>(R.id.statusView).performClick()
        val stored = { EditModel.fromJson(EditDatabase.instance.historyDao.findById("music-panel")!!.content)!!.musicTrack }
        EditorDrafts.until(5_000) { stored().isNotEmpty() }
        assertEquals(listOf(2000L), stored().map { it.duration })
        // The add is recorded under "Pop", the tab on the page the song was picked from.
        assertTrue(ShadowLog.getLogsForTag("SA.SensorsDataAPI").any {
            it.msg.contains("editor_add_edited_material") && it.msg.contains("Pop")
        })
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

        // The song is not downloaded here (no file to read a length from), so the clip is given its 6 s.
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

    @Test
    fun beatPanelFindsTheSavedAnalysisAgain() {
        val controller = EditorDrafts.open("beat-points-test")
        val activity = controller.get()
        val entity = CmsEntity(id = 8, type = "music", title = "Beat",
                content = """{"url":"http://127.0.0.1/media/beat.mp3"}""")
        val music = activity.editViewModel.musicTrack.createMusic(CachedResource.parseMedia(entity)!!, 0L, entity.title)
        music.selfDuration = 6000L
        music.duration = 6000L
        File(VideoClipStorage.checkpointsDir, music.source.md5()).delete()

        // No analysis saved: "Beat" runs the beat engine, which finds nothing here; the task ends.
        var panel = openCheckpointPanel(activity)
        panel.requireView().findViewById<View>(R.id.beatButton).performClick()
        EditorDrafts.until(5000) { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.video_clip_checkpoint_auto_failed) }
        assertTrue(music.checkpoints.isEmpty())
        panel.requireView().findViewById<View>(R.id.confirmButton).performClick()
        ShadowLooper.idleMainLooper()

        // An analysis saved as CheckpointService.analyzeFile saves it (under the source's md5).
        File(VideoClipStorage.checkpointsDir, music.source.md5()).apply {
            parentFile!!.mkdirs()
            writeText("""{"beats":[500,1000,1500,2000,2500,3000,3500,4000],"onsets":[]}""")
        }
        panel = openCheckpointPanel(activity)
        val checkpoints = ViewModelProvider(panel)[CheckpointViewModel::class.java]
        EditorDrafts.until(5000) { checkpoints.autoCheckpoints != null }
        panel.requireView().findViewById<View>(R.id.beatButton).performClick()
        ShadowLooper.idleMainLooper()
        // Every fourth beat becomes a beat point.
        assertEquals(listOf(2000L, 4000L), music.checkpoints.map { it.time })
        assertTrue(music.checkpoints.all { it.type == CheckpointType.BEAT })
        File(VideoClipStorage.checkpointsDir, music.source.md5()).delete()
        controller.destroy()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [TimedExtractor::class])
    fun anotherSongsWaveDropsTheWaveStillBeingExtracted() {
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val first = File(dir, "first.pcm").apply { writeText("first") }
        val second = File(dir, "second.pcm").apply { writeText("second") }
        // The first song has no saved wave and is decoded in five parts; the second has a saved, empty one.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(first.path),
                MediaFormat.createAudioFormat("audio/raw", 44100, 1), ByteArray(200_000) { if (it % 2 == 1) 20 else 0 })
        VideoClipStorage.audioWaveCacheDir.mkdirs()
        AudioWaveExtractor.saveList(arrayListOf<Pair<Long, Int>>(), second.path)
        val decoding = CountDownLatch(1)
        val decodeOn = CountDownLatch(1)
        ShadowMediaCodec.addDecoder("audio/raw", ShadowMediaCodec.CodecConfig(40_000, 40_000) { input, output ->
            decoding.countDown()
            decodeOn.await()
            output.put(input)
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().visible().get()
        val wave = EditMusicWaveView(activity)
        activity.setContentView(wave, ViewGroup.LayoutParams(720, 200))
        val viewModel = EditViewModel(RuntimeEnvironment.getApplication())
        val pick = { file: File ->
            viewModel.audioHelper.setSelectedMusic(Music().apply { source = file.path; selfDuration = 1000L; duration = 1000L })
            val bound = CountDownLatch(1)
            onWavePool { bound.await() }
            wave.bindViewModel(viewModel)
            bound.countDown()
        }

        pick(first)
        assertTrue(decoding.await(5, TimeUnit.SECONDS))
        pick(second)
        decodeOn.countDown()
        val done = CountDownLatch(1)
        onWavePool { done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        ShadowLooper.idleMainLooper()

        // Nothing of the first song's wave (drawn in #759FFF) is left.
        val shot = Bitmap.createBitmap(wave.width, wave.height, Bitmap.Config.ARGB_8888)
        wave.draw(Canvas(shot))
        val pixels = IntArray(shot.width * shot.height).also { shot.getPixels(it, 0, shot.width, 0, 0, shot.width, shot.height) }
        assertFalse(pixels.any { Color.alpha(it) > 0x80 && Color.green(it) > 0x80 })
    }

    private fun onWavePool(task: () -> Unit) = TaskExecutor.getInstance().run {
        createPool("video-pool-excutor")
        execute("test", "video-pool-excutor", task)
    }

    /** Gives each decoded part a time, 200 ms after the one before, as a device's extractor does. */
    @Implements(MediaExtractor::class)
    class TimedExtractor : ShadowMediaExtractor() {
        private var parts = 0L

        @Implementation
        override fun advance(): Boolean {
            parts++
            return super.advance()
        }

        @Implementation
        fun getSampleTime(): Long = parts * 200_000L
    }

    /** Selects the music piece and taps its "beat points" option in the editor's option bar. */
    private fun openCheckpointPanel(activity: EditActivity): EditCheckpointFragment {
        val music = activity.editViewModel.musicTrack.items[0]
        activity.editViewModel.currentElement = music
        ShadowLooper.idleMainLooper()
        val options = activity.findViewById<View>(R.id.optionView).findViewById<RecyclerView>(R.id.recyclerView)
        val position = music.options.indexOfFirst { it is ClipOption.CheckpointOption }
        options.scrollToPosition(position)
        options.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        options.layout(0, 0, 720, 200)
        options.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.fragments.filterIsInstance<EditCheckpointFragment>().single()
    }
}
