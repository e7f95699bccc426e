/*
 * Runs speech recognition over every audio element and turns the results into timed caption
 * elements linked to their audio. `startRecognition` first cancels any earlier run and gathers the
 * `AudioElement2` items. It then passes them to `RecognitionService` and, for each result, splits
 * the words into sentences and then into chunks that fit the caption width. Each chunk gets a
 * cloned text element whose `RelationInfo` ties it to the audio element's uuid and time range.
 * `recognizingState` and `recognitionStates` expose progress and results, while `resolveStatus`
 * and `totalDuration` summarise a list of states. `disposable` holds the running request, so
 * `cancel`/`reset` can stop it.
 */
package com.ixsatix.video.clip.edit.viewmodel

import android.app.Activity
import android.text.TextPaint
import androidx.lifecycle.MutableLiveData
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils
import com.ixsatix.module.ttxs.imageedit.util.TextLayoutUtils
import com.ixsatix.module.ttxs.photoedit.creater.BuildConfig
import com.ixsatix.module.ttxs.photoedit.creater.ElementCreator
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.core.model.clip.RelationInfo
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.painter.editor.model.GroupElementModel
import com.ixsatix.video.R
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.base.AppEnvironment
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.coat.element.media.AudioElement2
import com.ixsatix.video.clip.edit.coat.element.overlay.RelationalTextCoat
import com.ixsatix.video.clip.edit.model.SpeechRecognition
import com.ixsatix.video.clip.edit.model.SpeechRecognitionState
import com.ixsatix.video.clip.edit.model.SpeechRecognitionStatus
import com.ixsatix.video.clip.edit.model.SpeechRecognitionStatus.CACHE
import com.ixsatix.video.clip.edit.model.SpeechRecognitionStatus.NOAUDIO
import com.ixsatix.video.clip.edit.model.SpeechRecognitionStatus.SUCCEED
import com.ixsatix.video.clip.edit.model.SpeechWord
import com.ixsatix.video.clip.edit.service.RecognitionService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.UUID
import kotlin.math.roundToLong

class RecognitionViewModel(val parent: EditViewModel) {

    private val service by lazy { RecognitionService() }
    /**
     * The value depends on the environment reported by `EnvironmentManager`. The same id is passed
     * both to every caption config and to `openCreator`.
     */
    private val markId by lazy {
        when {
            EnvironmentManager.getInstance().isProduction() -> {
                when (AppEnvironment.currentAppType()) {
                    else -> 384286
                }
            }
            EnvironmentManager.getInstance().isStaging() -> 384286
            else -> 371863
        }
    }

    val recognizingState = MutableLiveData<Boolean>()

    val recognitionStates = MutableLiveData<List<SpeechRecognitionState>>()

    /**
     * The setter pushes to `recognizingState` only on a real change. As a result, repeated
     * `cancel` calls do not re-emit false.
     */
    var isRecognizing = false
        set(value) {
            if (field != value) {
                field = value
                recognizingState.value = value
            }
        }
    /**
     * Builds the template caption element once per recognition run, and also launches the creator
     * screen in `openCreator`.
     */
    private val captionCreater = ElementCreator()

    private var disposable: Disposable? = null

    fun startRecognition(activity: Activity) {
        val subtitleFunction = Config.getFunctionConfig()?.smartCaptions
        // A missing function config counts as enabled. Only an explicit `enable == false` blocks
        // recognition with a toast.
        if (subtitleFunction != null && subtitleFunction.enable.not()) {
            ToastUtils.show(R.string.video_edit_tool_maintenance)
            return
        }
        // Disposes any earlier request so two runs never write into `recognitionStates` at the
        // same time.
        cancel()
        val audios = ArrayList<AudioElement2>().apply {
            for (element in parent.elementManager.elements) {
                if (element is AudioElement2) {
                    add(element)
                }
            }
        }
        // With no audio, an empty list is posted and `isRecognizing` is never set. `resolveStatus`
        // on that list returns `ERROR`.
        if (audios.isEmpty()) {
            recognitionStates.value = emptyList()
            return
        }
        isRecognizing = true
        disposable = service.recognize(audios).v { recognitions ->
            val clipBounds = parent.canvasManager.clipBounds
            val clipWidth = clipBounds.width()
            val clipHeight = clipBounds.height()
            // The font size scales with the clip width: 7% when the clip is narrower than it is
            // tall, otherwise 4%. For example, a 1080x1920 clip gives 75.6 and a 1920x1080 clip
            // gives 76.8.
            val defaultFontSize = clipWidth * if (clipWidth / clipHeight < 1) 0.07f else 0.04f
            val editPaddingHorizontal = 2f * defaultFontSize
            // The padding list is ordered left, top, right, bottom: twice the font size on each
            // side horizontally, and 12% of the clip height at the bottom.
            val editPaddingVertical = clipHeight * 0.12f
            val captionPainterInfo = parent.graphicEditor.painterInfo
            val captionEditPadding = listOf(
                    editPaddingHorizontal,
                    0f,
                    editPaddingHorizontal,
                    editPaddingVertical
            )
            // The caption's usable width is the painter width minus both horizontal paddings. It
            // is reused below as `autoSubtitleMaxWidth`.
            val editMaxWidth = captionPainterInfo.getWidth() - editPaddingHorizontal * 2
            // A single template built with placeholder text. Every caption below is a clone of it,
            // so the element is created only once per run.
            val captionElement = captionCreater.createElement(
                    activity,
                    createConfig(
                            captionText = "sample-text",
                            painterInfo = captionPainterInfo,
                            defaultFontSize = defaultFontSize,
                            captionEditPadding = captionEditPadding
                    ).build()
            )
            for (recognition in recognitions) {
                val model = recognition.model ?: continue
                val paragraphs = recognition.recognitions ?: continue
                // Sentence splitting runs first, then length splitting. Joining every sentence
                // gives the sample used to estimate an average character width.
                val sentences = paragraphs.map { it.splitWordsBySentence() }.flatten()
                val sampleText = sentences.joinToString(separator = "") { it.text }
                val textPaint = TextPaint()
                textPaint.textSize = defaultFontSize
                val textWidth = textPaint.measureText(sampleText)
                val textUnitWidth = textWidth / sampleText.length
                // This is an estimate of how many characters fit on one line. For example, if the
                // text measures 600 px over 20 characters, each unit is 30 px, and with an
                // `editMaxWidth` of 900 the limit is 30 characters.
                val maxTextLength = (editMaxWidth / textUnitWidth).toInt()
                val textList = sentences.map { it.splitWordsByLength(maxTextLength) }.flatten()
                for (text in textList) {
                    val itemClone = captionElement.clone()
                    // Clones carry the template's identity, so each one gets a new identify and
                    // uuid. Group clones also reset the identities of their sub-elements.
                    itemClone.identify = BaseElement.getNextIdentify()
                    itemClone.uuid = UUID.randomUUID().toString()
                    when (itemClone) {
                        is GroupElementModel -> {
                            itemClone.resetSubElementIdentify()
                            // A group shows the chunk in its first text element, and is refitted
                            // around the new text.
                            TextElementUtils.getFirstTextElement(itemClone)?.let { textElement ->
                                TextLayoutUtils.editTextWithNeighbors(textElement, object : TextLayoutUtils.TextChangeListener {
                                    override fun onBeforeChange(textElementModel: TextElementModel) {
                                        textElementModel.content = text.text
                                        textElementModel.autoSubtitleMaxWidth = editMaxWidth
                                        textElementModel.resetWidthHeightAndTextRect()
                                    }

                                    override fun onAfterChange(textElementModel: TextElementModel) {}
                                })
                            }
                        }
                        is TextElementModel -> {
                            val recommendOption = createConfig(
                                    captionText = text.text,
                                    painterInfo = captionPainterInfo,
                                    defaultFontSize = defaultFontSize,
                                    captionEditPadding = captionEditPadding
                            ).build()
                            // Reapplies the full config with this chunk's text, so each caption
                            // keeps the same font size and padding but shows its own words.
                            ElementCreator.applyConfig(recommendOption, itemClone)
                            itemClone.autoSubtitleMaxWidth = editMaxWidth
                        }
                    }
                    itemClone.isSelected = false

                    val relationInfo = RelationInfo()
                    relationInfo.relationId = model.uuid
                    // The caption's start is the audio's `selfStart` plus the chunk's begin, and
                    // its length is the chunk's `end - begin`. For example, selfStart 5000, begin
                    // 1200 and end 2700 give offset 6200 and duration 1500.
                    relationInfo.timeOffset = model.selfStart + text.begin
                    relationInfo.naturalDuration = (text.end - text.begin)
                    itemClone.setRelationalInfo(relationInfo)

                    text.model = RelationalTextCoat(
                            itemClone,
                            parent.canvasManager.renderContext
                    )
                }
                // Replaces the recognition's paragraphs with the length-limited chunks, each of
                // which now carries its caption `model`.
                recognition.paragraphs = textList
            }
        }
                .P(AndroidSchedulers.mainThread())
                .s {
                    // Clears the recognizing flag from this callback, which is the only place
                    // besides `cancel` that sets it back to false.
                    isRecognizing = false
                }.b { recognitions ->
                    recognitionStates.value = recognitions
                }
    }

    fun totalDuration(states: List<SpeechRecognitionState>): Long {
        var accumulate = 0L
        for (recognition in states) {
            val model = recognition.model
            if (model != null) {
                val speed = model.speed
                // Each audio contributes its duration scaled by its speed, rounded to a whole
                // value. For example, 1000 at speed 1.5 adds 1500. States without a model add
                // nothing.
                accumulate += (model.duration * speed).roundToLong()
            }
        }
        return accumulate
    }

    /**
     * Picks one overall status by priority: a SUCCEED with results, then a CACHE with results,
     * then null if any state has none yet, then NOAUDIO, and otherwise ERROR. An empty list falls
     * through to ERROR.
     */
    fun resolveStatus(states: List<SpeechRecognitionState>): SpeechRecognitionStatus? {
        for (recognition in states) {
            if (recognition.status == SUCCEED && recognition.recognitions.isNullOrEmpty().not()) {
                return recognition.status
            }
        }
        for (recognition in states) {
            if (recognition.status == CACHE && recognition.recognitions.isNullOrEmpty().not()) {
                return recognition.status
            }
        }
        for (recognition in states) {
            if (recognition.status == null) {
                return null
            }
        }
        for (recognition in states) {
            if (recognition.status == NOAUDIO) {
                return recognition.status
            }
            // A success or cache hit that holds no recognitions is reported as NOAUDIO, not as
            // success.
            if (recognition.status == SUCCEED && recognition.recognitions.isNullOrEmpty()) {
                return NOAUDIO
            }
            if (recognition.status == CACHE && recognition.recognitions.isNullOrEmpty()) {
                return NOAUDIO
            }
        }
        return SpeechRecognitionStatus.ERROR
    }

    /**
     * Safe to call repeatedly. It clears the flag, disposes the request and drops the reference.
     */
    fun cancel() {
        isRecognizing = false
        disposable?.dispose()
        disposable = null
    }

    fun reset() {
        cancel()
    }

    private fun createConfig(
            captionText: String,
            painterInfo: PainterInfo,
            defaultFontSize: Float,
            captionEditPadding: List<Float>
    ): BuildConfig.Builder {
        return BuildConfig.Builder()
                .setMarkId(markId)
                .setPainterInfo(painterInfo)
                .setText(captionText)
                .setFontSize(defaultFontSize)
                .setPaddings(captionEditPadding)

    }

    fun openCreator(activity: Activity) {
        captionCreater.launch(activity, markId, null)
    }

    /**
     * 根据文字个数进行分词
     */
    private fun SpeechRecognition.splitWordsByLength(maxTextLength: Int): List<SpeechRecognition> {
        var current = ArrayList<SpeechWord>()

        val result = ArrayList<SpeechRecognition>()
        val words = this.words
        for (word in words) {
            // Greedy packing: words are added while the running character total stays within
            // `maxTextLength`. A word that would exceed the limit closes the chunk and starts the
            // next one.
            val existLength = current.sumBy { it.text.length }
            val wordLength = word.text.length
            if (existLength + wordLength <= maxTextLength) {
                current.add(word)
            } else {
                result.add(this.copy(words = current))
                current = ArrayList()
                current.add(word)
            }
        }
        // A leftover of at most one character is merged into the previous chunk and not left
        // alone. For example, with a limit of 10 and word lengths 5, 5 and 1, the result is one
        // chunk of 11 characters.
        if (result.isNotEmpty() && current.sumBy { it.text.length } <= 1) {
            val last = result.last()
            last.words += current
        } else {
            result.add(this.copy(words = current))
        }
        return result
    }

    /**
     * 根据逗号、句号等标记进行分句
     */
    private fun SpeechRecognition.splitWordsBySentence(): List<SpeechRecognition> {
        var current = ArrayList<SpeechWord>()

        val result = ArrayList<SpeechRecognition>()
        val words = this.words
        for (word in words) {
            // Commas and full stops, in both the full-width and ASCII forms, end a sentence and
            // are dropped. Question and exclamation marks end a sentence but stay attached to it.
            if (word.text in listOf("，", "。", "？", "！", ",", ".", "?", "!")) {
                if (listOf("，", "。", ",", ".").contains(word.text).not()) {
                    current.add(word)
                }
                result.add(this.copy(words = current))
                current = ArrayList()
            } else {
                current.add(word)
            }
        }
        // Words after the last mark form a final sentence. A trailing mark leaves `current` empty,
        // so no empty sentence is added.
        if (current.isNotEmpty()) {
            result.add(this.copy(words = current))
        }
        return result
    }
}
