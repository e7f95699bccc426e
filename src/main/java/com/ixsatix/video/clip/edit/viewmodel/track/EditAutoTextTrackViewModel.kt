/*
 * Keeps text coats on the auto-text track tied to main-track AudioElement2 items, where a text
 * belongs to a video when its relation.relationId equals the video's uuid. Most changes follow one
 * order: update trackModel, then the ClipEditor, then the canvas through graphicEditor, then
 * notifyChanged and sometimes parent.addToTimeline. After syncWith, a null result means the coat
 * is removed from all three places, true means the editor refreshes it, and false means it is left
 * as it is.
 */
package com.ixsatix.video.clip.edit.viewmodel.track

import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.video.clip.edit.coat.element.capability.SuspendableElement
import com.ixsatix.video.clip.edit.coat.element.impl.AudioCoat
import com.ixsatix.video.clip.edit.coat.element.media.AudioElement2
import com.ixsatix.video.clip.edit.coat.track.AutoTextTrackCoat
import com.ixsatix.video.clip.edit.editor.ClipEditor
import com.ixsatix.video.clip.edit.model.SpeechRecognitionState
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import java.util.UUID

class EditAutoTextTrackViewModel(
    parent: EditViewModel,
    model: AutoTextTrackCoat,
    editor: ClipEditor,
    graphicEditor: PainterEditor
) : BaseTrackViewModel<AutoTextTrackCoat>(parent, model, editor, graphicEditor) {
    /**
     * Returns an empty list when no text points at this element's uuid.
     */
    private fun getTextsRelatedTo(element: AudioElement2): List<AudioCoat> {
        return elements.filterIsInstance<AudioCoat>()
            .filter { it.relation.relationId == element.uuid }
    }

    fun syncTextsWithMainVideos(mainVideos: List<AudioElement2>) {
        // filterIsInstance builds a new list, so removing coats inside the fold does not disturb
        // the iteration. The accumulator becomes true once any coat is removed or refreshed and
        // then stays true.
        val needNotify = trackModel.coats.filterIsInstance<AudioCoat>()
            .fold(false) { result, audioCoat ->
                val video = mainVideos.firstOrNull {
                    audioCoat.relation.relationId == it.uuid
                } ?: run {
                    trackModel.removeCoat(audioCoat)
                    editor.removeCoat(audioCoat)
                    graphicEditor.removeElement(audioCoat.element)
                    return@fold true
                }

                when (audioCoat.syncWith(video, false)) {
                    null -> {
                        trackModel.removeCoat(audioCoat)
                        editor.removeCoat(audioCoat)
                        graphicEditor.removeElement(audioCoat.element)
                        true
                    }
                    true -> {
                        editor.refreshCoat(audioCoat)
                        true
                    }
                    else -> result
                }
            }

        // Skips the change notification when every coat's syncWith returned false.
        if (!needNotify) return

        notifyChanged()
    }

    /**
     * Both bounds are inclusive, so a text spanning 1000 to 3000 matches when time is 3000. Only
     * the first match is copied.
     */
    suspend fun copyTextAtTime(mainVideo: AudioElement2, time: Long, startTime: Long, endTime: Long) {
        val relatedTexts = elements.filterIsInstance<AudioCoat>()
            .filter {
                it.relation.relationId == mainVideo.uuid
                        && it.start <= time
                        && it.end >= time
            }

        val sourceText = relatedTexts.firstOrNull()
        if (sourceText == null) return

        // 生成独立的文本
        val copyText = sourceText.copyWithId(UUID.randomUUID().toString())
        copyText.element.relationalInfo = null
        parent.textTrackViewModel.addElement(
            copyText.element,
            startTime, endTime
        )
    }

    /**
     * 由文本创建新元素，应用修改后添加到画布和编辑器
     */
    private suspend fun refreshTextElement(audio: AudioCoat) {
        // applyChanges must finish before the element reaches the canvas and editor, so they
        // receive the updated coat.
        val element = trackModel.createCoat(audio)
        element.applyChanges()
        graphicEditor.addElement(element.element)
        editor.addCoat(element)
    }

    /**
     * 同步语音识别结果
     */
    suspend fun syncSpeechRecognition(results: List<SpeechRecognitionState>) {
        // A null paragraph list skips the whole result. A paragraph with no model skips only that
        // paragraph. notifyChanged is called even when nothing was synced.
        val mainVideos = parent.mainTrackViewModel.elements

        results.forEach { state ->
            state.paragraphs?.forEach { paragraph ->
                val textElement = paragraph.model ?: return@forEach
                mainVideos
                    .filterIsInstance<AudioElement2>()
                    .firstOrNull {
                        it.uuid == textElement.relation.relationId
                    }?.let { video ->
                        if (textElement.syncWith(video, true) != null) {
                            refreshTextElement(textElement)
                        }
                    }
            }
        }

        notifyChanged()
    }

    suspend fun splitTextAt(audioCoat: AudioCoat): Boolean {
        // A null split result returns false before anything else is touched. Otherwise the
        // original coat is re-attached and the new coat is prepared before it is shown and added
        // to the timeline.
        val coatNew = trackModel.splitCoat(audioCoat, parent.playback.position) ?: return false
        editor.attachCoat(audioCoat)
        coatNew.applyChanges()
        editor.addCoat(coatNew)
        graphicEditor.addElement(coatNew.element)
        notifyChanged()

        parent.addToTimeline(coatNew)
        return true
    }

    suspend fun moveTextsToVideo(from: AudioElement2, to: AudioElement2) {
        val texts = getTextsRelatedTo(from)

        // Each text is copied to `to` with a new id, and the copy is kept only if syncWith does
        // not return null. The original is then re-synced against `from`.
        texts.forEach { text ->
            text.copyWithId(UUID.randomUUID().toString()).also { copy ->
                copy.relation.relationId = to.uuid
            }.also { copy ->
                if (copy.syncWith(to, false) != null) {
                    refreshTextElement(copy)
                }
            }

            when (text.syncWith(from, false)) {
                null -> {
                    trackModel.removeCoat(text)
                    editor.removeCoat(text)
                    graphicEditor.removeElement(text.element)
                }
                true -> editor.refreshCoat(text)
                else -> {}
            }
        }

        notifyChanged()
    }

    fun hasTexts(): Boolean {
        return elements.isNotEmpty()
    }

    fun removeAllTexts() {
        // Loops over a snapshot so removeFromTrack can change elements without breaking the loop.
        elements.toList().forEach { element ->
            removeFromTrack(element)
        }
    }

    suspend fun replaceTextElement(old: BaseElement, new: BaseElement, notify: Boolean) {
        // Returns silently when old has no coat or its coat is not an AudioCoat.
        val coat = findCoat(old) as? AudioCoat ?: return
        val coatNew = trackModel.swapCoat(coat, new)
        if (coatNew is SuspendableElement) {
            coatNew.applyChanges()
        }
        editor.attachCoat(coatNew)

        notifyChanged()
        if (notify) {
            parent.addToTimeline(coatNew)
        }
    }

    fun transferTexts(from: AudioElement2, to: AudioElement2) {
        val texts = getTextsRelatedTo(from)

        texts.forEach { text ->
            text.relation.relationId = to.uuid
            // Measures the offset from the other end of the source. For example, a duration of
            // 10000, an offset of 2000 and a text length of 3000 give 5000. This method neither
            // notifies nor refreshes the editor.
            text.relation.timeOffset = from.element.naturalDuration -
                    text.relation.timeOffset - text.relation.naturalDuration
        }
    }

    /**
     * 更新文字元素
     */
    suspend fun updateTextElement(data: BaseElement, notify: Boolean = true) {
        // Rebuilds the coat from data and applies the changes before re-attaching it to the
        // editor.
        val coat = findCoat(data) as? AudioCoat ?: return
        val coatNew = trackModel.rebuildCoat(coat, data)
        coatNew.applyChanges()
        editor.attachCoat(coatNew)

        notifyChanged()
        if (notify) {
            parent.addToTimeline(coatNew)
        }
    }
}
