package com.ixsatix.video.clip.edit

import android.view.View
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils
import com.ixsatix.painter.editor.model.GroupElementModel
import com.ixsatix.video.R
import com.ixsatix.video.clip.VideoClipStorage
import com.ixsatix.video.clip.edit.base.md5
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainCommonVideo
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

    /**
     * Captions from a kept transcript of the clip, in a caption style that is a group (a text in a
     * frame): each caption's text shows its own sentence, not the style's sample text.
     */
    @Test
    fun groupCaptionStyleShowsEachSentence() {
        // The caption style's material (one for each server the app may count as its own)
        for (style in listOf(371863, 384286)) {
            backend.backend().store().insert("materials", backend.backend().store().get("materials", 1701).apply {
                addProperty("id", style)
                addProperty("content", """{"model": {"type": "group", "category": "text", "left": 0, "top": 0, "width": 280, "height": 90, "elements": [""" +
                        """{"type": "text", "content": "SAMPLE", "placeholder": "SAMPLE", "fontSize": 40, "color": "#222222", "fontFamily": "DejaVuSans-Bold", "fontWeight": 700, "textAlign": "center", "lineHeight": 1.2, "left": 20, "top": 20, "width": 240, "height": 50, "opacity": 1}]}}""")
            })
        }
        val id = "subtitle-group-test"
        val cacheDir = EditorDrafts.folder(id).apply { mkdirs() }
        val video = File(cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }
        val controller = EditorDrafts.open(id, video)
        val activity = controller.get()
        // The transcript kept from an earlier recognition of this clip: "Hello, world"
        val clip = activity.editViewModel.mainTrack.items.filterIsInstance<MainCommonVideo>().single()
        File(VideoClipStorage.recognitionDir, (clip.source.substringAfterLast("/") + clip.absSelfStart + "_" + clip.absSelfEnd).md5())
            .apply { parentFile!!.mkdirs() }
            .writeText("""[{"bg": 0, "ed": 1500, "wordsResultList": [{"wordBg": 0, "wordEd": 50, "wordsName": "Hello"},""" +
                    """ {"wordBg": 50, "wordEd": 60, "wordsName": ","}, {"wordBg": 80, "wordEd": 140, "wordsName": "world"}]}]""")

        activity.findViewById<View>(R.id.autoSubtitleButton).performClick()

        val states = activity.editViewModel.subtitleGenerator.recognitionStatesLiveData
        EditorDrafts.until(15_000) { states.value != null }
        val captions = states.value!!.single().paragraphs!!.map {
            TextElementUtils.getFirstTextElement(it.subtitle!!.attachElement as GroupElementModel)!!.content
        }
        assertEquals(listOf("Hello", "world"), captions)
        controller.destroy()
    }
}
