/*
 * Acts as the view model for the main track: it takes user edits such as freezing, splitting,
 * moving, copying, retiming, speed, volume and transitions, and applies them to the MainTrackCoat
 * model and the ClipEditor preview. Most operations follow one order: change the model, push the
 * touched element to the editor, re-sync the editor from the full model.elements list (timeline,
 * canvas, transitions, relations as needed), then call refresh(). Relation-aware edits turn an old
 * and new ActionState into a RelationAction, expand it into a chain through the model, run it with
 * actionExecutor, and then ask the parent EditViewModel to refresh all tracks. Selection,
 * processing and pending flags are exposed as LiveData for the UI.
 */
package com.ixsatix.video.clip.edit.viewmodel.track

import androidx.lifecycle.MutableLiveData
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.painter.core.model.clip.Transition
import com.ixsatix.painter.editor.model.clip.VoxType
import com.ixsatix.video.clip.edit.coat.relation.ActionExecutor
import com.ixsatix.video.clip.edit.coat.range.ActionState
import com.ixsatix.video.clip.edit.coat.relation.RelationAction
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.capability.ClipElementState
import com.ixsatix.video.clip.edit.coat.element.capability.DirectionAdjustable
import com.ixsatix.video.clip.edit.coat.element.capability.ElementCapability
import com.ixsatix.video.clip.edit.coat.element.capability.LayerCapability
import com.ixsatix.video.clip.edit.coat.element.image.ImageCoat
import com.ixsatix.video.clip.edit.coat.element.image.ImageFrame
import com.ixsatix.video.clip.edit.coat.element.media.AudioElement2
import com.ixsatix.video.clip.edit.coat.track.ClipTrack
import com.ixsatix.video.clip.edit.coat.track.MainTrackCoat
import com.ixsatix.video.clip.edit.editor.ClipEditor
import com.ixsatix.video.clip.edit.model.TimeRangeDirection
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import kotlin.math.roundToLong

class EditMainTrackViewModel(parent: EditViewModel, model: MainTrackCoat, editor: ClipEditor) :
    TrackViewModel<MainTrackCoat>(model, editor) {

    companion object {
        private const val TAG = "EditMainTrackViewModel"
    }

    /**
     * Currently selected element; every assignment is mirrored into currentElementLiveData. The
     * null initializer writes the backing field directly, so the setter does not run during
     * construction, before the LiveData below exists. MutableLiveData.value must be set on the
     * main thread, so this property must be too.
     */
    var currentElement: ElementCoat? = null
        set(value) {
            field = value
            currentElementLiveData.value = value
        }

    val currentElementLiveData = MutableLiveData<ElementCoat>()

    /** 处理中 */
    var processing = false

        set(value) {
            field = value
            processingLiveData.value = value
        }

    val processingLiveData = MutableLiveData<Boolean>()

    /** 等待 */
    var pending = false

        set(value) {
            field = value
            pendingLiveData.value = value
        }

    val pendingLiveData = MutableLiveData<Boolean>()

    private val editViewModel = parent

    /**
     * Runs relation action chains for executeActions. It is built once from the editor, so every
     * chain in this view model goes through the same executor.
     */
    private val actionExecutor: ActionExecutor = ActionExecutor(editor)

    /**
     * region - Elements Operation
     */

    /**
     * element - 以指定帧为封面，截取为图片
     */
    suspend fun freezeElement(currentElement: AudioElement2): Boolean {

        // Any Throwable thrown anywhere in the sequence is printed and turned into a false result
        // instead of being rethrown.
        return try {
            // 1. 获取当前线的时间
            val time = editViewModel.player().currentPosition()

            // 图片元素和可能的音频元素
            val (imageElement, attachedAudioEl) = model.freezeFrame(currentElement, time)

            if (imageElement.needsFrameExtraction()) {
                // 指定定格帧任务提交
                imageElement.extractFrame()
            }

            // element
            editor.updateElement(currentElement)
            editor.addElement(imageElement)

            if (attachedAudioEl != null) {
                editor.addElement(attachedAudioEl)
            }

            // canvas
            val elements = model.elements
            editor.updateTimeline(elements)
            editor.updateCanvas(elements)

            // Audio
            val textViewModel = editViewModel.autoTextTrack()
            // The auto-text track is told the freeze time and the new image's start and duration.
            // When audio was split off, it is also told about that as a division of the source.
            textViewModel.onElementFrozen(currentElement, time, imageElement.start, imageElement.duration)

            if (attachedAudioEl != null) {
                textViewModel.onElementDivided(currentElement, attachedAudioEl)
            }

            // 刷新
            refresh()
            // Focus moves to the new image only after refresh(), so selection reflects the rebuilt
            // track.
            editViewModel.focusElement(imageElement)

            true
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }

    }

    /**
     * 移动element
     * 支持拖拽element换位操作
     */
    fun moveElement(from: Int, to: Int): Boolean {
        // 1. 处理状态
        processing = false

        // 2. 判断移动是否合法
        if (from >= 0 && elements.size > from && to >= 0 && elements.size > to) {
            if (from == to) {
                return false
            }

            // 3. 移动元素
            val action = RelationAction.MoveAction(elements[from].uuid, from, to)

            val actionsChain = model.getActionsFor(action)
            executeActions(actionsChain, model, editViewModel)

            // 刷新顺序和左右关系
            editViewModel.refreshTracks()

            // 4. 刷新内容
            refresh()
            return true
        }
        return false
    }


    /**
     * element - 替换元素
     */
    fun replaceElement(old: ElementCoat, new: ElementCoat) {
        // 1. 更新数据
        model.replaceElement(old, new)
        // 2. 更新wrapper
        editor.addElement(new)
        editor.removeElement(old)


        refresh()
    }

    /**
     * element - 显示元素
     */
    fun showElement(coat: ElementCoat) {
        // Only elements that carry ClipElementState have visibility. Others, and elements already
        // shown, return without an editor call.
        if (coat !is ClipElementState) {
            return
        }
        if (coat.isShown()) {
            return
        }
        coat.visible = true
        editor.updateVisibility(coat)
    }

    fun duplicateAudioElement(item: AudioElement2): AudioElement2? {
        //1.复制elements更新视图
        if (elements.indexOf(item) >= 0) {
            editor.removeElement(item)
            val audioReserved = model.createReversed(item)
            editor.addElement(audioReserved)
            //2.元素ViewModel文件属性
            editViewModel.autoTextTrack().onElementReplaced(item, audioReserved)

            refresh()
            return audioReserved
        }
        return null
    }

    /**
     * track - 设置音频STICK的静音状态
     */
    fun setTrackMuted(muted: Boolean) {
        // Mute is set on the whole track model, then the editor updates mute for every element of
        // the track.
        model.setMuted(muted)
        editor.updateTrackMute(model.elements)

        refresh()
    }

    /**
     * 设置element的时间范围
     */
    fun setElementTimeRange(
            element: ElementCoat,
            position: Long,
            start: Long,
            changePair: Pair<TimeRangeDirection, Long>? = null
    ) {
        // 1. 更新数据
        model.setTimeRange(element, position, start, changePair)

        // 2. 更新预览
        editor.updateTimeRange(element)
        val elements = model.elements
        editor.updateTimeline(elements)
        editor.updateCanvas(elements)
        editor.updateTransitions(elements)
        editor.updateRelations(elements)

        refresh()
    }

    /**
     * element-mute
     */
    fun setElementMute(element: AudioElement2, muted: Boolean) {
        // This sets only the element's own flag; the track-level mute set by setTrackMuted is
        // separate.
        element.mute = muted

        // 声音静音
        editor.updateElementMute(element)

        refresh()
    }

    fun resizeElement(element: ElementCoat, position: Long, atClipStart: Long) {
        // Only a zero loopMode() is resized. Other values do nothing in release builds and throw
        // in non-release environments.
        if (element.loopMode() != 0) {
            if (!EnvironmentManager.getInstance().isRelease()) {
                throw RuntimeException("You cannot call this method when element.looping is FALSE")
            }
        } else {
            // 1. 更新数据
            model.resize(element, position, atClipStart)

            // 2. 更新预览
            editor.updateDuration(element)
            val elements = model.elements
            editor.updateTimeline(elements)
            editor.updateCanvas(elements)
            editor.updateTransitions(elements)
            editor.updateRelations(elements)

            refresh()
        }
    }

    /**
     * Replaces the model's list with the given elements and syncs the editor from that list, not
     * from model.elements. Relations are not re-sent here.
     */
    fun updateElements(elements: List<ElementCoat>) {
        model.updateElements(elements)
        editor.updateTimeline(elements)
        editor.updateCanvas(elements)
        editor.updateTransitions(elements)
        refresh()
    }

    // 修改帧的播放速度
    fun setElementSpeed(element: AudioElement2, value: Float) {
        // 1. 更新数据
        model.setSpeed(element, value)
        editor.updateSpeed(element)

        // 2. 所有同播放速度有关联的，都需要更新
        val elements = model.elements
        editor.updateTimeline(elements)
        editor.updateCanvas(elements)
        editor.updateTransitions(elements)
        editor.updateRelations(elements)

        refresh()
    }

    fun updateSpeedInRelation(element: AudioElement2, speed: Float) {
        Logger.log(TAG, "[updateSpeedInRelation] $speed")
        // Both ranges start at offset 0, so the resolved action describes only the length change.
        // The current range is the element's current duration.
        val currentRange =
                ActionState(0f, element.duration.toFloat(), 1L)

        // 计算速度变换后的时长
        val dstRange = ActionState(
                0f, element.duration * element.currentSpeed() / speed,
                1L
        )
        Logger.log(
                TAG,
                "[updateSpeedInRelation] currentRange:$currentRange dstRange:$dstRange"
        )
        // The action and its chain are resolved before applySpeed, while the element still has its
        // old duration. A null resolution means no dependent actions are run.
        val parsedAction = model.resolveAction(element.uuid, currentRange, dstRange)
        Logger.log(TAG, "[updateSpeedInRelation] parsedAction:$parsedAction")
        val actionsChain = parsedAction?.let {
            model.getActionsFor(it)
        } ?: emptyList()

        Logger.log(TAG, "[updateSpeedInRelation] actionChain: $actionsChain")

        // The pre-change duration is captured so capability hooks can compare it with the new
        // duration that applySpeed produces.
        val originDuration = element.duration
        // 对原本的改变
        element.applySpeed(speed)
        if (element is ElementCapability) {
            element.onSpeedChanged(originDuration)
        }
        // 对新的长度的处理
        if (element is DirectionAdjustable) {
            element.onDurationChanged(originDuration)
        }

        editor.updateSpeed(element)

        // 先更新Element的元数据，再做变化
        executeActions(actionsChain, model, editViewModel)

        val elements = model.elements
        // 依赖关系的改变
        model.updateRelations(elements)
        // 涉及时长改变
        model.updateDurations(elements)

        editor.updateTimeline(elements)
        editor.updateCanvas(elements)
        editor.updateTransitions(elements)
        editor.updateRelations(elements)

        editViewModel.refreshTracks()

        refresh()
    }

    fun updateTimeInRelation(
            element: ElementCoat,
            currentRange: ActionState,
            desRange: ActionState,
            side: Pair<TimeRangeDirection, Long>?
    ) {
        Logger.log(TAG, "[updateTimeInRelation] currentRange:$currentRange desRange:$desRange")

        // When no action is resolved, the element's own range still changes below; only the
        // dependent chain is empty.
        val parsedAction = model.resolveAction(element.uuid, currentRange, desRange)
        Logger.log(TAG, "[updateTimeInRelation] parsedAction:$parsedAction")

        val actionsChain = if (parsedAction != null) {
            model.getActionsFor(parsedAction)
        } else {
            Logger.log(TAG, "[updateTimeInRelation] NO trigger Action")
            emptyList()
        }

        // This throws if the two ranges differ in rangeLength or the element type is unsupported.
        // That happens before applyTimeRange and before the chain runs.
        val changePair = computeRangeChange(element, currentRange, desRange)

        Logger.log(TAG, "[updateTimeInRelation] cur element changePair: $changePair")
        // 计算新的 selfStart，保持当前的 start 不变
        model.applyTimeRange(element,
                element.selfStart + changePair.first, element.start,
                element.duration + changePair.second, side)

        executeActions(actionsChain, model, editViewModel)

        val elements = model.elements
        model.updateRelations(elements)
        model.updateDurations(elements)

        // Only this element's time and source range are pushed. For the track as a whole, only
        // transitions and relations are re-sent, with no timeline or canvas rebuild here.
        editor.updateTimeRange(element)
        editor.updateSourceRange(element)

        editor.updateTransitions(elements)
        editor.updateRelations(elements)

        editViewModel.refreshTracks()

        refresh()
    }

    fun applyTransitionAt(index: Int, option: Transition.Option?) {
        // Sets the transition at one index; a null option is passed to the model as-is.
        // applyTransition below does the same for every element.
        model.applyTransition(index, option)

        val elements = model.elements
        editor.updateTimeline(elements)
        editor.updateCanvas(elements)
        editor.updateTransitions(elements)

        refresh()
    }

    fun applyTransition(option: Transition.Option?) {
        model.applyTransitionToAll(option)

        val elements = model.elements
        editor.updateTimeline(elements)
        editor.updateCanvas(elements)
        editor.updateTransitions(elements)

        refresh()
    }

    /**
     * element - 设置音量
     */
    fun setElementVolume(element: AudioElement2, volume: Float) {
        // 音量
        element.volume = volume
        // Mute follows volume. 0f mutes, and any other value unmutes, clearing an earlier
        // setElementMute(true).
        element.mute = (element.volume == 0f)

        editor.updateVolume(element)

        refresh()
    }

    /**
     * element - 设置音色
     */
    fun setVoiceType(element: AudioElement2, voxType: VoxType) {
        // 1. 更新音色类型
        element.applyVoxType(voxType)
        // 2. 更新配音数据
        editor.updateVoice(element)

        refresh()
    }

    // return selfStart change and duration Change
    fun computeRangeChange(element: ElementCoat, currentRange: ActionState, dstRange: ActionState): Pair<Long, Long> {
        // Both states must span the same rangeLength. Otherwise it throws, and the pair would be
        // meaningless.
        if (currentRange.rangeLength() != dstRange.rangeLength()) {
            throw RuntimeException("rangeLength for same element should remain UNCHANGED")
        }

        var changePair = when (element) {
            is AudioElement2 -> {
                // For audio, the offset change is scaled by rangeLength and rounded. For example,
                // offsets 0.25 to 0.5 with rangeLength 4000 give round(0.25 * 4000) = 1000. The
                // duration change is the difference in extent.
                Pair(
                        ((dstRange.offset() - currentRange.offset()) * dstRange.rangeLength()).roundToLong(),
                        dstRange.extent() - currentRange.extent()
                )
            }
            is ImageFrame -> {
                // Image frames have no source offset to shift, so only the extent difference is
                // returned.
                Pair(0L, dstRange.extent() - currentRange.extent())
            }
            else -> {
                throw RuntimeException("Element Type Not Support! Your element type:${element.javaClass.name}")
            }
        }

        return changePair
    }

    /**
     * element - 设置选项
     */
    fun setElementOption(element: ClipElementState, enabled: Boolean) {
        // The option applies only to elements that are also ElementCoat, and it is scoped to the
        // options currently selected in the parent.
        if (element !is ElementCoat) {
            return
        }
        // 1. 更新数据
        element.setOption(enabled, editViewModel.options().current())
        // 2. 更新element
        editor.updateState(element)

        refresh()
    }

    fun replaceElementPairs(pairs: List<Pair<ElementCoat?, ElementCoat>>) {
        // A pair with a source is a replacement: model first, then add dest and remove source in
        // the editor. A null source only re-sends dest's state, when it has ClipElementState. A
        // single refresh() runs after all pairs.
        pairs.forEach { (source, dest) ->

            if (source != null) {
                // 1. 更新数据
                model.replaceElement(source, dest)
                editor.addElement(dest)
                editor.removeElement(source)
            } else {
                if (dest is ClipElementState) {
                    editor.updateState(dest)
                }
            }
        }

        refresh()
    }

    suspend fun copyElement(element: ElementCoat) {

        // 1. 更新数据
        val duplicatedElement = model.duplicateElement(element)
        // The frame extraction must be submitted for a duplicated image that needs it before the
        // editor receives it.
        if (duplicatedElement is ImageCoat && duplicatedElement.needsFrameExtraction()) {
            // 指定定格帧任务提交
            duplicatedElement.extractFrame()
        }
        // wrapper
        editor.addElement(duplicatedElement)
        val elements = model.elements
        editor.updateTimeline(elements)
        editor.updateCanvas(elements)
        editor.updateTransitions(elements)

        refresh()
        editViewModel.focusElement(duplicatedElement)
    }

    suspend fun createElements(
            fileList: List<String>,
            atClipStart: Long = editViewModel.player().currentPosition()
    ): List<ElementCoat> {
        // 新的元素
        val duplicateElements = model.createElements(fileList, atClipStart)

        // 素材
        editor.addElements(duplicateElements)

        val elements = model.elements
        editor.updateTimeline(elements)
        editor.updateCanvas(elements)

        refresh()
        return duplicateElements
    }

    /**
     * element - 删除选定的element
     */
    fun deleteElement(element: ElementCoat) {
        // The element is taken out of the model, and the track laid out again, before the editor
        // drops the element. The editor is then re-synced from model.elements.
        model.removeElement(element)
        model.layoutElements(model.elements)
        editor.removeElement(element)

        val elements = model.elements
        editor.updateTimeline(elements)
        editor.updateCanvas(elements)
        editor.updateTransitions(elements)

        refresh()
    }

    /**
     * element - 分离element
     */
    suspend fun divideElement(element: ElementCoat): Boolean {
        // Splits at the playhead. A null result, meaning nothing was split, returns false before
        // any editor call.
        val divided = model.splitElement(element, editViewModel.player().currentPosition())
            ?: return false

        if (divided is ImageCoat && divided.needsFrameExtraction()) {
            // 指定定格帧任务提交
            divided.extractFrame()
        }

        // wrapper
        editor.addElement(divided)

        // canvas
        val elements = model.elements
        editor.updateTimeline(elements)
        editor.updateCanvas(elements)
        editor.updateTransitions(elements)

        // Only an audio-to-audio split is reported to the auto-text track. A layer update is sent
        // for the original element when it has LayerCapability.
        if (element is AudioElement2 && divided is AudioElement2) {
            // 分割AudioElement
            val textViewModel = editViewModel.autoTextTrack()
            textViewModel.onElementDivided(element, divided)
        }

        if (element is LayerCapability) {
            editor.updateLayer(element)
        }

        refresh()
        editViewModel.focusElement(divided)
        return true
    }

    fun clear() {
        // Drops the model's pending action triggers; nothing in the editor is touched.
        model.clearActionTriggers()
    }

    /**
     * endregion
     */

    fun findElementAt(time: Long): ElementCoat? {
        return model.findElementAt(time)
    }

    /**
     * Every chain run by this view model goes through the single actionExecutor, with this track's
     * model and the parent view model passed along.
     */
    override fun executeActions(actions: List<RelationAction>, model: ClipTrack, editViewModel: EditViewModel) {
        actionExecutor.execute(actions, model, editViewModel)
    }
}
