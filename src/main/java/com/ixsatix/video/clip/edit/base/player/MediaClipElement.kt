/*
 * Wraps one image or video file as a timeline clip. Construction adds an XAVElement plus one video
 * and one audio instruction to the player and to instructions, where the two getters look them up.
 * On top of the inherited animations, it keeps a filter, a shape mask, a stroke and entrance and
 * exit transitions, each paired with the model value it was built from. Every setter compares the
 * new value's source or type with the stored one. A match updates intensity, durations or timeline
 * placement in place, a mismatch tears down the old player objects and builds new ones, and null
 * removes them.
 */
package com.ixsatix.video.clip.edit.base.player

import com.ixsatix.video.clip.edit.model.media.Filter
import com.ixsatix.video.clip.edit.model.media.Shape
import com.ixsatix.video.clip.edit.model.media.Stroke
import com.ixsatix.video.clip.edit.model.media.Transition
import com.ixsatix.video.clip.edit.model.media.element.Element
import com.ixsatix.xplayer.XPlayer
import com.ixsatix.xplayer.element.XAVElement
import com.ixsatix.xplayer.element.XElement
import com.ixsatix.xplayer.instruction.XAudioInstruction
import com.ixsatix.xplayer.instruction.XFilterInstruction
import com.ixsatix.xplayer.instruction.XStrokeInstructionParser
import com.ixsatix.xplayer.instruction.XTransitionInstruction
import com.ixsatix.xplayer.instruction.XVideoInstruction
import java.io.File
import kotlin.math.min

/**
 * 视频和图片共用的 clip
 */
class MediaClipElement(private val elementId: Int,
                       private val sourcePath: String,
                       player: XPlayer) : AnimatedElement(player) {

    /**
     * 视频指令
     */
    override val videoInstruction: XVideoInstruction
        get() = instructions.first { it is XVideoInstruction } as XVideoInstruction


    /**
     * 音频指令
     */
    val audioInstruction: XAudioInstruction
        get() = instructions.first { it is XAudioInstruction } as XAudioInstruction


    /**
     * 被编辑的图片或视频
     */
    val clipElement: XAVElement = XAVElement(elementId, sourcePath)

    /**
     * 入场转场指令
     */
    private var inTransitionInstruction: XTransitionInstruction? = null

    /**
     * 入场转场
     */
    private var inTransition: Transition? = null

    /**
     * 出场转场指令
     */
    private var outTransitionInstruction: XTransitionInstruction? = null

    /**
     * 出场转场
     */
    private var outTransition: Transition? = null

    /**
     * 滤镜指令
     */
    private var filterInstruction: XFilterInstruction? = null

    /**
     * 滤镜
     */
    private var filter: Filter? = null

    /**
     * 描边解析结果（指令和资源）
     */
    private var strokeResult: XStrokeInstructionParser.Result? = null

    /**
     * 描边
     */
    private var stroke: Stroke? = null

    /**
     * 形状指令
     */
    private var maskInstruction: XVideoInstruction? = null

    /**
     * 形状元素
     */
    private var maskElement: XAVElement? = null

    /**
     * 形状
     */
    private var shape: Shape? = null

    init {
        player.addElement(clipElement)

        // Only these two instructions are appended to instructions in this class, so they are what
        // videoInstruction and audioInstruction return.
        XVideoInstruction(BaseClip.next()).apply {
            bindElement(clipElement)
            player.addInstruction(this)
            instructions += this
        }

        XAudioInstruction(BaseClip.next()).apply { bindElement(clipElement) }.apply {
            player.addInstruction(this)
            instructions += this
        }
    }

    override fun getElement(): XElement = clipElement

    /**
     * 更新滤镜
     */
    fun setFilter(newFilter: Filter?) {
        if (null == newFilter) {
            player.removeInstruction(filterInstruction)
        } else {
            // Filters are matched by source; the same source only changes intensity, for example
            // from 0.5 to 0.8, without rebuilding the instruction.
            if (filter?.source == newFilter.source) {
                filterInstruction?.setIntensity(newFilter.intensity)
            } else {
                player.removeInstruction(filterInstruction)
                filterInstruction = XFilterInstruction(BaseClip.next()).apply {
                    bindElement(clipElement)
                    // The filter is configured from config.json inside the source directory, and
                    // the directory itself is passed as the second argument.
                    fromConfig(File(newFilter.source, "config.json").absolutePath, newFilter.source)
                    setIntensity(newFilter.intensity)
                }
                player.addInstruction(filterInstruction)
            }
        }
        filter = newFilter
    }

    /**
     * 更新形状
     */
    fun setShape(newShape: Shape?, previewWidth: Int, previewHeight: Int) {
        if (null == newShape) {
            removeShapeMask()
        } else {
            // With the same shape source, the mask is kept and only re-synced to the clip's
            // current start time and duration, so a moved or trimmed clip keeps its mask aligned.
            if (shape?.source == newShape.source) {
                maskElement?.apply {
                    startTimeInTimeline = clipElement.startTimeInTimeline
                    duration = clipElement.duration
                }
            } else {
                removeShapeMask()

                // 先缩放到合适比例
                val scale = min(previewWidth / newShape.width.toFloat(), previewHeight / newShape.height.toFloat())

                // 定位到中心点
                val translateX = (previewWidth - newShape.width) / previewWidth.toFloat() / 2f
                val translateY = (previewHeight - newShape.height) / previewHeight.toFloat() / 2f

                //在元素上增加遮罩
                maskElement = XAVElement(Element.generateId(), newShape.source).apply {
                    startTimeInTimeline = clipElement.startTimeInTimeline
                    duration = clipElement.duration
                }
                maskInstruction = XVideoInstruction(BaseClip.next()).apply {
                    bindElement(maskElement)
                    setMixerType(XVideoInstruction.MixerType.MATTE_ALPHA)
                    elementTranslate(translateX, translateY, 0f)
                    elementScale(scale, scale, 1f)
                }

                player.addElement(maskElement)
                videoInstruction.addElementAsMask(maskElement)
                player.addInstruction(maskInstruction)
            }
        }
        shape = newShape
    }


    /**
     * 更新描边
     */
    fun setStroke(newStroke: Stroke?) {
        if (null == newStroke) {
            removeStrokes()
        } else {
            // With the same stroke source, only the resource elements are re-timed to the clip;
            // the stroke instructions stay bound as before.
            if (stroke?.source == newStroke.source) {
                strokeResult?.apply {
                    resources?.forEach {
                        it.startTimeInTimeline = clipElement.startTimeInTimeline
                        it.duration = clipElement.duration
                    }
                }
            } else {
                removeStrokes()
                // The parser yields stroke instructions, which are bound to clipElement, and
                // resource elements, which follow the clip's timeline range. It is released once
                // both lists are handed to the player.
                val xs = XStrokeInstructionParser(newStroke.source)
                strokeResult = xs.makeInstructions(BaseClip.next(), Element.generateId())
                strokeResult?.strokes?.forEach {
                    it.bindElement(clipElement)
                    player.addInstruction(it)
                }
                strokeResult?.resources?.forEach {
                    it.startTimeInTimeline = clipElement.startTimeInTimeline
                    it.duration = clipElement.duration
                    player.addElement(it)
                }
                xs.release()
            }
        }
        stroke = newStroke
    }

    /**
     * 更新入场转场
     */
    fun setInTransition(newTransition: Transition?) {
        if (null == newTransition) {
            player.removeInstruction(inTransitionInstruction)
        } else {
            // Transitions are matched by type, and a match only changes the duration to
            // selfDuration. A new instruction is added to the player inside apply, before it is
            // stored in the field.
            if (inTransition?.type == newTransition.type) {
                inTransitionInstruction?.inDuration = newTransition.selfDuration
            } else {
                player.removeInstruction(inTransitionInstruction)
                inTransitionInstruction = XTransitionInstruction(BaseClip.next()).apply {
                    bindElement(clipElement)
                    inDuration = newTransition.selfDuration
                    fromType(newTransition.xType)
                    player.addInstruction(this)
                }
            }
        }
        inTransition = newTransition
    }

    /**
     * 更新出场转场
     */
    fun setOutTransition(newTransition: Transition?) {
        if (null == newTransition) {
            player.removeInstruction(outTransitionInstruction)
        } else {
            // For the exit transition, both outDuration and outOffset take selfDuration, as with
            // exit animations.
            if (outTransition?.type == newTransition.type) {
                outTransitionInstruction?.outDuration = newTransition.selfDuration
                outTransitionInstruction?.outOffset = newTransition.selfDuration
            } else {
                player.removeInstruction(outTransitionInstruction)
                outTransitionInstruction = XTransitionInstruction(BaseClip.next()).apply {
                    bindElement(clipElement)
                    outDuration = newTransition.selfDuration
                    outOffset = newTransition.selfDuration
                    fromType(newTransition.xType)
                    player.addInstruction(this)
                }
            }
        }
        outTransition = newTransition
    }

    /**
     * 移除描边
     */
    private fun removeStrokes() {
        // Does nothing when no stroke is active. Otherwise it detaches every stroke instruction
        // and resource element, then clears strokeResult so the next setStroke starts fresh.
        strokeResult?.let {
            it.strokes.forEach { s ->
                player.removeInstruction(s)
            }
            it.resources.forEach { e ->
                player.removeElement(e)
            }
            strokeResult = null
        }
    }

    /**
     * 删除遮罩
     */
    private fun removeShapeMask() {
        videoInstruction.removeMask(maskElement)
        player.removeElement(maskElement)
        player.removeInstruction(maskInstruction)
        // The stored shape is cleared, so the next setShape does not compare against the removed
        // mask's source.
        shape = null
    }

    /**
     * The mask is detached from the video instruction before the base removal runs. The filter,
     * transitions and strokes follow, while the inherited removal handles the animation
     * instructions.
     */
    override fun remove() {
        removeShapeMask()
        super.remove()
        player.removeInstruction(filterInstruction)
        player.removeInstruction(inTransitionInstruction)
        player.removeInstruction(outTransitionInstruction)
        removeStrokes()
    }
}
