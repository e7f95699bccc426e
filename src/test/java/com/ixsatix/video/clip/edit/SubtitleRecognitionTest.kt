package com.ixsatix.video.clip.edit

import android.content.Intent
import android.view.View
import com.ixsatix.foundations.media.PreferenceStore
import com.ixsatix.video.R
import com.ixsatix.video.clip.VideoClipStorage
import com.ixsatix.video.clip.edit.model.SpeechRecognitionStatus
import com.ixsatix.video.clip.history.model.History
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.backend.LocalBackend
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Subtitles by speech recognition (job 42): "auto subtitles" uploads each video clip's sound and
 * asks the speech service; its answer (the local service finds no speech) comes back as the
 * clip's recognition state.
 */
@RunWith(RobolectricTestRunner::class)
class SubtitleRecognitionTest {

    @get:Rule
    val backend = LocalBackend.Rule()

    private fun until(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            // the main looper's clock runs on with the waits (delayed steps come due)
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun autoSubtitlesAskTheSpeechServiceForEachVideoClip() {
        val id = "subtitle-test"
        val cacheDir = File(VideoClipStorage.localHistoryDir, id).apply { mkdirs() }
        val video = File(cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }
        History.create(id, cacheDir, listOf(video.absolutePath)).save()
        PreferenceStore.putBoolean("video_guide", true)
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(EditActivity::class.java,
            Intent(app, EditActivity::class.java).putExtra("history_id", id)).setup()
        ShadowLooper.idleMainLooper()
        val activity = controller.get()

        activity.findViewById<View>(R.id.autoSubtitleButton).performClick()

        val states = activity.editViewModel.playbackHelper.recognitionStatesLiveData
        until { states.value != null }
        assertEquals(SpeechRecognitionStatus.NOAUDIO, states.value!!.single().status)
        assertEquals(activity.editViewModel.mainTrack.items.single().uuid, states.value!!.single().model!!.uuid)
        assertEquals(1, backend.backend().store().all("speech_tasks").size)
        controller.destroy()
    }
}
