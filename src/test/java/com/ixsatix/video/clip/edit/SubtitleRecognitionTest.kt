package com.ixsatix.video.clip.edit

import android.view.View
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.SpeechRecognitionStatus
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.LocalBackend
import java.io.File

/**
 * Subtitles by speech recognition: "auto subtitles" uploads each video clip's sound and
 * asks the speech service; its answer (the local service finds no speech) comes back as the
 * clip's recognition state.
 */
@RunWith(RobolectricTestRunner::class)
class SubtitleRecognitionTest {

    @get:Rule
    val backend = LocalBackend.Rule()

    @Test
    fun autoSubtitlesAskTheSpeechServiceForEachVideoClip() {
        val id = "subtitle-test"
        val cacheDir = EditorDrafts.folder(id).apply { mkdirs() }
        val video = File(cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }
        val controller = EditorDrafts.open(id, video)
        val activity = controller.get()

        activity.findViewById<View>(R.id.autoSubtitleButton).performClick()

        val states = activity.editViewModel.subtitleGenerator.recognitionStatesLiveData
        EditorDrafts.until(15_000) { states.value != null }
        assertEquals(SpeechRecognitionStatus.NOAUDIO, states.value!!.single().status)
        assertEquals(activity.editViewModel.mainTrack.items.single().uuid, states.value!!.single().model!!.uuid)
        assertEquals(1, backend.backend().store().all("speech_tasks").size)
        controller.destroy()
    }
}
