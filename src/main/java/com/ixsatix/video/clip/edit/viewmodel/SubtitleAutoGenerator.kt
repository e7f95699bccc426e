/*
 * Runs speech recognition over the main track's common video clips and turns the results into
 * timed subtitle elements. generateSubtitles cancels any earlier run, subscribes to
 * RecognitionService, and works out the caption geometry from the cover frame. It builds one
 * styled sample element and clones it for each short sentence, after splitting the words first at
 * punctuation and then by how many characters fit on a line. Progress and results go out through
 * two LiveData fields, so generateSubtitles and cancelPending must be called on the main thread.
 * The disposable and the loading flag are shared state, and cancelPending resets both.
 */
package com.ixsatix.video.clip.edit.viewmodel

import android.app.Activity
import android.text.TextPaint
import androidx.lifecycle.MutableLiveData
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.module.ttxs.imageedit.common.data.ElementJsonHelper
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils
import com.ixsatix.module.ttxs.imageedit.util.TextLayoutUtils
import com.ixsatix.module.ttxs.photoedit.creater.ElementConfig
import com.ixsatix.module.ttxs.photoedit.creater.ElementCreator
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.editor.model.GroupElementModel
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.video.clip.base.AppType
import com.ixsatix.video.clip.base.AppTypeDetector
import com.ixsatix.video.clip.edit.model.SpeechRecognition
import com.ixsatix.video.clip.edit.model.SpeechRecognitionState
import com.ixsatix.video.clip.edit.model.SpeechRecognitionStatus
import com.ixsatix.video.clip.edit.model.SpeechWord
import com.ixsatix.video.clip.edit.model.media.element.graphic.SubtitleAuto
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainCommonVideo
import com.ixsatix.video.clip.edit.service.RecognitionService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.math.max
import kotlin.math.roundToLong

/**
 * 自动识别字幕生成器
 * 负责识别字幕的生命周期管理、样式创建和时间轴拆分
 */
class SubtitleAutoGenerator(val parent: EditViewModel) {

    /**
     * Created on first use, so the service is only built once subtitles are actually requested.
     */
    private val recognitionService by lazy { RecognitionService() }
    /**
     * Mirrors loadingLiveData; it is set in generateSubtitles and cleared on success, on error and
     * by cancelPending.
     */
    private var loading: Boolean = false

    val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Receives an empty list when the track has no common video; otherwise it receives the states
     * after their paragraphs have been filled.
     */
    val recognitionStatesLiveData: MutableLiveData<List<SpeechRecognitionState>> = MutableLiveData()

    val isLoading: Boolean
        get() = loading

    // 字幕样式模板 id，取决于当前环境
    private val paddingLazy: Int by lazy {
        // Production and pre-release resolve to the same id for every app type, and any other
        // environment resolves to the second id; the value is used as the element type in both
        // newBuilder and renderSample.
        if (EnvironmentManager.getInstance().isProduction()) {
            when (AppTypeDetector.getAppType()) {
                AppType.PelviVia -> 384286
                AppType.FocoVideo -> 384286
                else -> 384286
            }
        } else {
            if (EnvironmentManager.getInstance().isPreRelease()) {
                384286
            } else {
                371863
            }
        }
    }

    // 字幕生成器
    private val subtitleCreator = ElementCreator()
    /**
     * Holds the running recognition subscription so that a new run or a release can dispose it.
     */
    private var disposable: Disposable? = null

    /**
     * 创建元素配置
     */
    private fun newBuilder(text: String, painterInfo: PainterInfo, textSize: Float, padding: List<Float>): ElementConfig.Builder {
        return ElementConfig.Builder()
                .setType(paddingLazy)
                .setPainterInfo(painterInfo)
                .setText(text)
                .setWidthRatio(textSize)
                .setPadding(padding)
    }

    /**
     * 将语音识别结果拆分为长句
     */
    private fun splitSentences(speechRecognition: SpeechRecognition): List<SpeechRecognition> {
        // Words are collected until a terminator token, which closes the current sentence; a comma
        // or period token is dropped, while a question or exclamation mark stays at the sentence
        // end. For example, a, b, ",", c, "?" gives [a b] and [c ?], and two terminators in a row
        // yield a sentence with no words.
        val result: MutableList<SpeechRecognition> = ArrayList()
        var words: MutableList<SpeechWord> = ArrayList()
        for (word in speechRecognition.words) {
            if (listOf("", "", "", "", ",", ".", "?", "!").contains(word.text)) {
                if (!listOf("", "", ",", ".").contains(word.text)) {
                    words.add(word)
                }
                result.add(speechRecognition.copy(words = words))
                words = ArrayList()
            } else {
                words.add(word)
            }
        }
        // Trailing words without a closing terminator still form a final sentence.
        if (words.isNotEmpty()) {
            result.add(speechRecognition.copy(words = words))
        }
        return result
    }

    /**
     * 将语音识别结果根据容器长度拆分为短句
     */
    private fun splitByLength(speechRecognition: SpeechRecognition, maxLength: Int): List<SpeechRecognition> {
        // Words are packed greedily by character count; for example, with maxLength 5, the words
        // ab, cd, e, fg give [ab cd e] and [fg]. A single word longer than maxLength gets its own
        // sentence, preceded by an empty one if it comes first.
        val result: MutableList<SpeechRecognition> = ArrayList()
        var words: MutableList<SpeechWord> = ArrayList()
        for (word in speechRecognition.words) {
            if (words.sumBy { it.text.length } + word.text.length <= maxLength) {
                words.add(word)
            } else {
                result.add(speechRecognition.copy(words = words))
                words = ArrayList()
                words.add(word)
            }
        }
        // 最后一句不超过一个字时并入上一句
        if (result.isNotEmpty() && words.sumBy { it.text.length } <= 1) {
            val last = result.last()
            last.words += words
        } else {
            result.add(speechRecognition.copy(words = words))
        }
        return result
    }

    /**
     * 根据识别结果生成整体状态
     */
    fun getOverallStatus(states: List<SpeechRecognitionState>): SpeechRecognitionStatus? {
        // The checks run in priority order across all states: any SUCCEED with results wins, then
        // any CACHE with results, then any null status returns null.
        for (state in states) {
            if (state.status == SpeechRecognitionStatus.SUCCEED && !state.recognitions.isNullOrEmpty()) {
                return state.status
            }
        }
        for (state in states) {
            if (state.status == SpeechRecognitionStatus.CACHE && !state.recognitions.isNullOrEmpty()) {
                return state.status
            }
        }
        for (state in states) {
            if (state.status == null) {
                return null
            }
        }
        // At this stage no state has both results and a non-null status. The first NOAUDIO, or a
        // SUCCEED or CACHE without results, maps to NOAUDIO; for example, [ERROR, NOAUDIO] gives
        // NOAUDIO, while an empty list gives ERROR.
        for (state in states) {
            if (state.status == SpeechRecognitionStatus.NOAUDIO) {
                return state.status
            }
            if (state.status == SpeechRecognitionStatus.SUCCEED && state.recognitions.isNullOrEmpty()) {
                return SpeechRecognitionStatus.NOAUDIO
            }
            if (state.status == SpeechRecognitionStatus.CACHE && state.recognitions.isNullOrEmpty()) {
                return SpeechRecognitionStatus.NOAUDIO
            }
        }
        return SpeechRecognitionStatus.ERROR
    }

    /**
     * 渲染自动字幕样例
     */
    fun renderSample(context: Activity) {
        // Starts building the template element in the background; this class does not keep the
        // result.
        subtitleCreator.createElementAsync(context, paddingLazy, null)
    }

    fun totalDuration(states: List<SpeechRecognitionState>): Long {
        var totalDuration = 0L
        for (state in states) {
            val mediaTrim = state.model
            if (mediaTrim != null) {
                // Each clip is scaled by its speed and rounded separately; for example, a duration
                // of 1000 at speed 1.5 adds 1500. States without a model add nothing.
                totalDuration += (mediaTrim.duration * mediaTrim.speed).roundToLong()
            }
        }
        return totalDuration
    }

    /**
     * 生成自动字幕
     */
    fun generateSubtitles(context: Activity) {
        // Disposing any earlier run first keeps an older result from overwriting the new one.
        cancelPending()

        val videos = parent.mainTrack.items.filterIsInstance(MainCommonVideo::class.java)
        if (videos.isEmpty()) {
            recognitionStatesLiveData.value = kotlin.collections.emptyList()
            return
        }
        loading = true
        loadingLiveData.value = true

        // The doOnNext work runs on the thread where the service emits, before observeOn; only the
        // LiveData updates move to the main thread.
        disposable = recognitionService.recognizeAll(videos)
                .doOnNext { states ->
                    val frameModel = parent.coverHelper.currentRect
                    val videoWidth = frameModel.width()
                    val videoHeight = frameModel.height()
                    // 按照 9:16 计算的画面高度
                    val sampleConHeight = videoWidth / 9f * 16f
                    // 9:16 画面超出实际画面高度的一半
                    val containerPadding = (sampleConHeight - videoHeight) / 2f
                    // 字号与画面宽度的比例
                    val sampleTextWidth = 0.054f
                    // 字幕顶部位置，不低于画面高度的 0.089
                    val textBottom = frameModel.top + max(sampleConHeight * 0.32f - containerPadding, videoHeight * 0.089f)
                    val realTextWidth = frameModel.width() * sampleTextWidth
                    // 构建容器左右的填充
                    val containerRightPadding = frameModel.left + realTextWidth * 2.5f
                    // Both sides use the same inset, and the fourth entry carries the computed
                    // vertical offset.
                    val padding = listOf(
                            containerRightPadding, 0f,
                            containerRightPadding, textBottom
                    )
                    val painterInfo = parent.playerHelper.painterInfo
                    // 最大宽度为画布宽度减去两边的填充
                    val autoSubtitleMaxWidth = painterInfo.width - 2 * containerRightPadding
                    // The styled element is created once per emission, and each sentence clones it
                    // instead of building its own.
                    val sampleElement = subtitleCreator.createElement(context, newBuilder("sample-text", painterInfo, realTextWidth, padding).build())
                    states.forEach { state ->
                        val mediaTrim = state.model
                        if (mediaTrim != null && state.recognitions != null) {
                            val sentences = state.recognitions!!.map {
                                splitSentences(it)
                            }.flatten()
                            val allStr = sentences.joinToString(separator = "") { it.text }
                            val paint = TextPaint()
                            paint.textSize = realTextWidth
                            // 根据平均字宽计算最大宽度内可容纳的字数
                            val lineCount = paint.measureText(allStr).let {
                                (autoSubtitleMaxWidth / (it / allStr.length)).toInt()
                            }
                            // 长句转化为多个短句
                            val subSentences = sentences.map { splitByLength(it, lineCount) }.flatten()
                            subSentences.forEach { itRecognition ->
                                // 记录字幕行数据
                                itRecognition.subtitle = SubtitleAuto().apply {
                                    attachUUID = mediaTrim.uuid
                                    // The absolute start adds the clip's start on the timeline to
                                    // the word timing; for example, begin 2000 with absSelfStart
                                    // 10000 gives 12000.
                                    attachAbsStart = itRecognition.begin + mediaTrim.absSelfStart
                                    attachAbsDuration = itRecognition.end - itRecognition.begin
                                }
                                // 克隆模板元素
                                val element = sampleElement.clone()
                                // Clones would otherwise share the template's identify.
                                element.identify = BaseElement.getNextIdentify()
                                if (element is GroupElementModel) {
                                    // 组合元素需重置子元素的 identify
                                    element.resetSubElementIdentify()
                                    // 组合元素的第一个文本元素显示这句字幕，组合随新文字重新适配
                                    TextElementUtils.getFirstTextElement(element)?.let { textElement ->
                                        TextLayoutUtils.editTextWithNeighbors(textElement, object : TextLayoutUtils.TextChangeListener {
                                            override fun onBeforeChange(textElementModel: TextElementModel) {
                                                textElementModel.content = itRecognition.text
                                                textElementModel.autoSubtitleMaxWidth = autoSubtitleMaxWidth
                                                textElementModel.resetWidthHeightAndTextRect()
                                            }

                                            override fun onAfterChange(textElementModel: TextElementModel) {}
                                        })
                                    }
                                } else if (element is TextElementModel) {
                                    // A plain text element gets a fresh config built from this
                                    // sentence's text and applied directly.
                                    val textConfig = newBuilder(itRecognition.text, painterInfo, realTextWidth, padding).build()
                                    ElementCreator.applyConfigToText(textConfig, element)
                                    element.autoSubtitleMaxWidth = autoSubtitleMaxWidth
                                }
                                // 取消选中状态
                                element.isSelected = false
                                itRecognition.subtitle?.attachElement = element
                                // Serialisation happens after every edit, so the JSON matches the
                                // final text and selection state.
                                itRecognition.subtitle?.elementJson = ElementJsonHelper.toJson(element)
                            }
                            // 记录识别结果
                            state.paragraphs = subSentences
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    // After a failure the loading state is cleared and recognitionStatesLiveData
                    // is left unchanged.
                    loading = false
                    loadingLiveData.value = false
                }
                .subscribe { states ->
                    loading = false
                    loadingLiveData.value = false
                    recognitionStatesLiveData.value = states
                }
    }

    /**
     * 取消进行中的任务
     */
    fun cancelPending() {
        // The flags are reset even when nothing is running, which makes this a valid first step
        // for any new run.
        loading = false
        loadingLiveData.value = false

        disposable?.dispose()
        disposable = null
    }

    /**
     * 释放资源
     */
    fun release() {
        // Release has the same effect as cancelling the pending work.
        cancelPending()
    }

}
