/*
 * Keeps the animations attached to one painter element timed within the element's time range as
 * the element is trimmed, sped up or split. Each stage ("enter", "show", "leave", "custom") is
 * read from and written to the element's own animation list, and a matching material id is stored
 * on the element. The stage setters remove the old entry, add the new one, clear conflicting
 * stages and then rerun a layout pass. That pass gives enter, show and leave fixed lengths,
 * shrinks a custom animation that runs past the element, and stretches any other animations over
 * the whole element. The time-range, speed and division callbacks reuse these steps and also
 * rescale the custom animation in proportion. A custom animation never coexists with enter, show
 * or leave, because setting either side clears the other.
 */
package com.ixsatix.video.clip.edit.coat.element.capability

import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.clip.animation.Animation
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.model.TimeRangeDirection
import com.ixsatix.video.clip.edit.model.extension.getMaterialId
import com.ixsatix.video.clip.edit.model.extension.clearMaterialIds
import com.ixsatix.video.clip.edit.model.extension.putMaterialId
import com.ixsatix.video.clip.edit.throwDebugException
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong

/**
 * Holds no state of its own besides the wrapped element. Every property reads or writes the
 * element's animation list and material ids directly, so two instances over the same element see
 * the same data.
 */
class LayerAnimationCapabilityImpl(private val element: BaseElement) :
    ElementCapability {

    companion object

    /**
     * Clears each named stage through its property setters, so every clearing also removes that
     * stage's material id and reruns the layout pass. Names other than the four stages are
     * ignored.
     */
    private fun resetStageAnimations(vararg stages: String) {
        for (stage in stages) {
            when (stage) {
                "enter" -> {
                    animationIn = null
                    animationInValue = null
                }
                "show" -> {
                    animationOn = null
                    animationOnValue = null
                }
                "leave" -> {
                    animationOut = null
                    animationOutValue = null
                }
                "custom" -> {
                    customAnimation = null
                    customAnimationValue = null
                }
            }
        }
    }

    /**
     *
     * @param isCustomAnimation 是否自定义动画，
     *                  true：额外按元素时长调整自定义动画
     */
    private fun refreshAnimations(isCustomAnimation: Boolean = false) {
        // Order matters: enter, show and leave are laid out first, then the custom animation is
        // scaled to fit, and the clamp runs last because it skips whatever the stage getters
        // currently return.
        adjustInAndOutAnimations()
        if (isCustomAnimation) {
            setUpCustomAnimations()
        }
        clampAnimationsToElement()
    }

    private fun setUpCustomAnimations() {
        Logger.debug("LayerAnimationCapability", "[setUpCustomAnimations]")
        if (customAnimation == null) return
        // On elements shorter than 100 ms the custom animation is dropped entirely instead of
        // being scaled.
        if (element.timeRange.duration < 100L) {
            resetStageAnimations("custom")
            Logger.debug("LayerAnimationCapability", "[setUpCustomAnimations] element duration too short, ignore")
            return
        }
        // A conflict is reported if any stage animation is still present. The custom setter clears
        // those stages before the refresh reaches this point.
        customAnimation?.let { anim ->
            if (animationIn != null || animationOn != null || animationOut != null) {
                throwDebugException(
                    anim,
                    "Animation Custom is incompetent with animation In,On,Out, u have to wipe In,On,Out before using custom animation"
                )
            }
            val animEnd =
                anim.delay + anim.duration
            Logger.debug("LayerAnimationCapability",
                "[setUpCustomAnimations] original animation properties : [delay=${anim.delay} unitDuration=${anim.unitDuration} duration=${anim.duration}"
            )
            // Delay, unitDuration and duration are scaled by one shared ratio so the animation
            // ends at the element end. Example: a 2000 ms element with delay 500 and duration 2000
            // gives end 2500 and ratio 0.8, so delay becomes 400 and duration 1600.
            if (element.timeRange.duration < animEnd) {
                /** 当元素当前的时间长度小于原来动画全长，我们有必要对动画全长进行 **等比缩放** */
                val ratio =
                    element.timeRange.duration / animEnd.toFloat()
                Logger.debug("LayerAnimationCapability", "[setUpCustomAnimations] we need to shrink animation, ration=${ratio}")
                anim.delay =
                    (anim.delay * ratio).roundToLong()
                anim.unitDuration =
                    (anim.unitDuration * ratio).roundToLong()
                anim.duration = (anim.duration * ratio).roundToLong()
                Logger.debug("LayerAnimationCapability",
                    "[setUpCustomAnimations] after shrink animation properties : [delay=${anim.delay} unitDuration=${anim.unitDuration} duration=${anim.duration}"
                )
            }
        }
    }

    /**
     * The pair holds the edge that moved and a signed amount in milliseconds. A positive Left
     * amount pushes the delay later by the same amount; a negative one pulls the animation earlier
     * or cuts its head.
     */
    private fun updateCustomAnimations(timeRangeDiff: Pair<TimeRangeDirection, Long>) {
        Logger.debug("LayerAnimationCapability", "[updateCustomAnimations] timeRangeDiff=$timeRangeDiff")
        // Enter, show and leave take precedence, so a custom animation found alongside them is
        // removed rather than adjusted.
        if (animationIn != null || animationOn != null || animationOut != null) {
            resetStageAnimations("custom")
            Logger.info("LayerAnimationCapability", "[updateCustomAnimations] detect in,on,out exist, trigger fallback logic, remove CUSTOM")
        } else {
            when (timeRangeDiff.first) {
                TimeRangeDirection.UnChanged -> {
                    Logger.debug("LayerAnimationCapability", "[updateCustomAnimations] duration not changing, IGNORED")
                }

                TimeRangeDirection.Left -> {
                    val deltaLeft =
                        timeRangeDiff.second
                    // The delay grows by the full delta, so the animation keeps its place on the
                    // timeline while the element start moves.
                    if (deltaLeft >= 0) {
                        /** 如果左边增大, 动画向右推移 */
                        customAnimation?.apply {
                            delay += deltaLeft
                            Logger.debug("LayerAnimationCapability",
                                "[updateCustomAnimations] LEFT CASE : deltaLeft=$deltaLeft > 0, MOVE DELAY delay=$delay"
                            )
                        }
                    } else {
                        /** 如果左边减小, 如果动画还在元素范围内，则向左移动 */
                        customAnimation?.apply {
                            // If the cut fits inside the leading delay, only the delay shrinks.
                            // Example: delay 300 with delta -200 gives delay 100.
                            if (abs(deltaLeft) <= delay) {
                                delay += deltaLeft
                                Logger.debug("LayerAnimationCapability",
                                    "[updateCustomAnimations] LEFT CASE : deltaLeft=$deltaLeft < 0 but less than delay, MOVE DELAY delay=$delay"
                                )
                            } else {
                                // Otherwise the cut reaches into the animation head, and the part
                                // beyond the delay is removed in proportion. Example: delay 200,
                                // duration 1000 and delta -500 give an overflow of 300 and k 0.7,
                                // so delay becomes 0, duration 700, and unitDuration is scaled by
                                // 0.7 with a floor of 1.
                                val delay = delay
                                val duration = duration
                                var k =
                                    (duration.toFloat() - (abs(deltaLeft) - delay)) / duration.toFloat()
                                this.delay =
                                    0L // 基本已经确定，动画移动了偏移量后，左边都必然已经出界, 那么只要把新delay设置为0即可
                                this.duration =
                                    (this.duration * k).roundToLong()
                                this.unitDuration =
                                    max(
                                        (this.unitDuration * k).roundToLong(),
                                        1L
                                    )
                                Logger.debug(
                                    "LayerAnimationCapability", "[updateCustomAnimations] LEFT CASE : deltaLeft=$deltaLeft < 0 " +
                                            "And greater than delay, need cal ratio=$k"
                                )
                                Logger.debug(
                                    "LayerAnimationCapability", "[updateCustomAnimations] LEFT CASE : now animation duration=${this.duration} " +
                                            "and unit duration=${this.unitDuration}"
                                )
                            }
                        }

                    }
                }

                TimeRangeDirection.Right -> {
                    val deltaRight =
                        timeRangeDiff.second
                    // Growing the right edge leaves the animation untouched, because its position
                    // relative to the element start does not change.
                    if (deltaRight >= 0) {
                        /** 如果右边增大, 无所谓, 啥也不用管 */
                        Logger.debug("LayerAnimationCapability", "[updateCustomAnimations] RIGHT CASE : deltaRight=$deltaRight > 0, IGNORED")
                    } else {
                        /** 如果右边减小 */
                        customAnimation?.let { anim ->
                            val animEnd =
                                anim.delay + anim.duration
                            // Only an animation whose end now lies past the element's current
                            // duration is trimmed.
                            if (animEnd <= element.timeRange.duration) {
                                /** 动画终点仍在元素时长以内 */
                                Logger.debug(
                                    "LayerAnimationCapability",
                                    "[updateCustomAnimations] RIGHT CASE : animationEnd=$animEnd" +
                                            " less than elementDuration=${element.timeRange.duration} IGNORED"
                                )
                            } else {
                                // Only the tail is cut and the delay is kept. Example: delay 500
                                // and duration 1000 (end 1500) on a 1200 ms element give k 0.7, so
                                // duration becomes 700 and the animation ends exactly at 1200.
                                var k =
                                    (anim.duration.toFloat() - (animEnd - element.timeRange.duration)) / anim.duration.toFloat()
                                anim.duration =
                                    (anim.duration * k).roundToLong()
                                anim.unitDuration =
                                    max(
                                        (anim.unitDuration * k).roundToLong(),
                                        1L
                                    )
                                Logger.debug("LayerAnimationCapability", "[updateCustomAnimations] RIGHT CASE : animationEnd=$animEnd" +
                                        " greater than elementDuration=${element.timeRange.duration} ratio=${k} NEED SHRINKING"
                                )
                                Logger.debug("LayerAnimationCapability", "[updateCustomAnimations] RIGHT CASE : now animation " +
                                        "duration=${anim.duration} and unit duration=${anim.unitDuration}")
                            }
                        }
                    }
                }

                else -> {}
            }
            // After any adjustment, a custom animation shorter than 100 ms is removed, the same
            // threshold used in setUpCustomAnimations.
            if (customAnimation?.let { it.duration < 100L } == true) {
                Logger.debug("LayerAnimationCapability",
                    "[updateCustomAnimations] DATA CHECK : animation too short, delete it"
                )
                resetStageAnimations("custom")
            }
        }
    }

    /**
     * Touches only animations that none of the four stage getters return, such as other stage
     * names or extra entries of a stage beyond the first. Each one is stretched over the whole
     * element: on a 3000 ms element it gets delay 0 and duration 3000, with unitDuration capped at
     * 3000.
     */
    private fun clampAnimationsToElement() {
        /** 钳位动画的属性，动画时间要在 [0, elementDuration], 动画unitDuration 要小于等于 duration */
        animations
            ?.filter { it !== animationIn && it !== animationOn && it !== animationOut && it !== customAnimation }
            ?.forEach { anim ->
                anim.delay = 0L
                anim.duration = element.timeRange.duration
                /** avoid developer giving a unit duration greater than duration */
                if (anim.unitDuration > anim.duration) anim.unitDuration = anim.duration
            }
    }

    /** 片段总时长 >= 1s 时，入场、出场动画默认 0.5s；不足 1s 时，与另一端动画平分总时长 */
    private fun adjustInAndOutAnimations() {
        // Enter always starts at 0. Example: a 2000 ms element gets 500 ms; an 800 ms element gets
        // 400 ms when a leave animation also exists, and min(500, 800) = 500 otherwise.
        animationIn?.let { anim ->
            anim.delay = 0
            anim.duration = if (element.timeRange.duration >= 1000L) {
                500L
            } else {
                if (animationOut == null) {
                    min(
                        500L,
                        element.timeRange.duration
                    )
                } else {
                    element.timeRange.duration / 2
                }
            }
            // unitDuration is capped to the new duration so that one cycle never exceeds the
            // animation length.
            if (anim.unitDuration > anim.duration) anim.unitDuration = anim.duration
        }
        // Show covers the whole element, starting at 0.
        animationOn?.let { anim ->
            anim.delay = 0
            anim.duration = element.timeRange.duration
            if (anim.unitDuration > anim.duration) anim.unitDuration = anim.duration
        }
        // Leave uses the same length rules as enter, and its delay is then set so it ends exactly
        // at the element end. Example: a 2000 ms element gives duration 500 and delay 1500; an 800
        // ms element that also has enter gives 400 and 400.
        animationOut?.let { anim ->
            anim.duration = if (element.timeRange.duration >= 1000L) {
                500L
            } else {
                if (animationIn == null) {
                    min(
                        500L,
                        element.timeRange.duration
                    )
                } else {
                    element.timeRange.duration / 2
                }
            }
            anim.delay = element.timeRange.duration - anim.duration
            if (anim.unitDuration > anim.duration) anim.unitDuration = anim.duration
        }
    }

    /**
     * The steps run in this order so that the custom adjustment sees the stage animations already
     * laid out, and the final clamp then covers whatever is left.
     */
    override fun onTimeRangeDiffChanged(elementTimeRangeDiff: Pair<TimeRangeDirection, Long>) {
        // update inner animation
        adjustInAndOutAnimations()

        // 如果是custom的动画，需要在此情况更新动画属性
        updateCustomAnimations(elementTimeRangeDiff)

        // 遍历其余动画的delay和duration，保证他们都在 0～duration 之间
        clampAnimationsToElement()

    }

    /**
     * Delegates to the element's list, so each stage getter filters the live list again on every
     * access and nothing is cached here. Null means the element has no list yet; the stage setters
     * create one on the first add.
     */
    override var animations: MutableList<Animation>?
        get() = element.animations
        set(value) {
            element.animations = value
        }

    /**
     * Counts only the four stage animations; entries under other stage names do not make this
     * true.
     */
    override val hasAnyAnimation: Boolean
        get() = animationIn != null || animationOn != null || animationOut != null || customAnimation != null

    /**
     * Returns a timeline position, the element delay plus an offset, that marks where the
     * animation is shown.
     */
    override fun getAnimationDisplayPoint(): Long {
        val startPoint = element.timeRange.delay
        val len = element.timeRange.duration
        val endPoint = startPoint + len
        /** 如果存在动画或转场动画，则默认展示点为元素中点 */
        val hasTrans = (this as? TransitionCapability)?.transitionIn != null
        // Example: element delay 1000 and duration 4000 give 1000 when there is no animation and
        // no transition, and 3000 otherwise.
        var displayPoint: Long = if (!hasAnyAnimation && !hasTrans) {
            /** 没任何动画 */
            startPoint
        } else {
            (len / 2f).roundToLong() + startPoint
        }
        // A custom animation overrides the midpoint. With anim delay 500, unitDuration 800 and
        // displayTime 0 (treated as 0.5), the point is 1000 + 500 + 400 = 1900. Ratios above 1 are
        // cut to 1, and the result stays below the element end, at most 4999 here.
        customAnimation?.let { anim ->
            val animStart = startPoint + anim.delay
            val ratio = if (anim.displayTime == 0f) 0.5f else anim.displayTime
            displayPoint = min(
                endPoint - 1,
                (animStart + anim.unitDuration * min(1f, ratio)).roundToLong()
            )
        }
        return displayPoint
    }

    /**
     * Stage animations are recomputed from the new element length and other animations are
     * stretched again. Only the custom animation is rescaled by new over former duration, which
     * assumes formerDuration is non-zero.
     */
    override fun onSpeedChanged(formerDuration: Long) {
        Logger.info("LayerAnimationCapability", "[updateAnimationsWhenSpeeding] formerDuration:${formerDuration} after speeding duration:${element.timeRange.duration}")
        adjustInAndOutAnimations()
        clampAnimationsToElement()
        // Example: former 2000 ms and new 1000 ms give factor 0.5, so delay 200 becomes 100,
        // duration 800 becomes 400, and unitDuration is halved with a floor of 1.
        customAnimation?.let { anim ->
            val factor = element.timeRange.duration / formerDuration.toFloat()
            anim.duration = (anim.duration * factor).roundToLong()
            anim.unitDuration =
                max((anim.unitDuration * factor).roundToLong(), 1L)
            anim.delay = (anim.delay * factor).roundToLong()
        }
    }

    /**
     * dividingTime is an absolute timeline point. elementDelay and elementDuration describe the
     * element before the split, and latterCoat is the element that receives the second part.
     */
    override fun updateAnimationsWhenDividing(
        latterCoat: ElementCoat,
        dividingTime: Long,
        elementDelay: Long,
        elementDuration: Long
    ) {
        Logger.info("LayerAnimationCapability", "[updateAnimationsWhenDividing]")

        // The custom animation is handled first. Afterwards the front part always loses its leave
        // animation and the latter part its enter animation, each through setters that rerun
        // layout.
        val anim = customAnimation

        anim?.let {
            // All ranges are absolute timeline points. Example: elementDelay 1000, duration 4000,
            // and an anim with delay 1000, duration 1000, unitDuration 400 and displayTime 0.5
            // give before 1000..1999, anim 2000..3000, after 3001..5000 and display point 2200.
            val animStart = elementDelay + it.delay
            val animEnd = animStart + it.duration

            /** 前半段 */
            val rangeBefore = elementDelay..(animStart - 1)
            /** 动画段 */
            val rangeAnim = animStart..animEnd
            /** 后半段 */
            val rangeAfter = (animEnd + 1)..(elementDelay + elementDuration)

            /** 展示点 */
            val displayTime =
                (animStart + it.unitDuration * (if (it.displayTime == 0f) 0.5f else it.displayTime)).roundToLong()

            Logger.info(
                "LayerAnimationCapability",
                "[updateAnimationsWhenDividing] basics : rangeBefore->${rangeBefore} || rangeAnim->${rangeAnim} || rangeAfter->${rangeAfter} || displayTimeinTimeLine->${displayTime} || dividingTiem->${dividingTime}"
            )

            // A dividingTime outside all three ranges leaves the custom animation as it is.
            when (dividingTime) {
                in rangeBefore -> {
                    /** 动画整体给到 后半段 */
                    val newAnim = it.clone()
                    /** 擦除原轨动画 */
                    customAnimation = null

                    /** 强制更新属性 */
                    newAnim.apply {
                        // The original is removed from this element, and the clone is shifted by
                        // the length cut off the front. Splitting at 1500 in the example turns
                        // delay 1000 into 500 on the latter element.
                        delay =
                            newAnim.delay - (dividingTime - elementDelay)
                    }

                    /** 给到后半段 */
                    (latterCoat as? ElementCapability)?.customAnimation =
                        newAnim
                }
                in rangeAnim -> {
                    /** 只需要在前或后半段独自给出动画即可 */
                    val newAnim = it.clone()

                    // Whichever side keeps the display point keeps the animation. Splitting at
                    // 2500 (after 2200) trims the original in place, since it is the object held
                    // in the list, by ratio 0.5: duration becomes 500 and unitDuration 200, ending
                    // at the split.
                    if (dividingTime > displayTime) {
                        /** 在展示点之后分割, 动画前提 */
                        val ratio =
                            (it.duration.toFloat() - (animEnd - dividingTime)) / it.duration.toFloat()
                        it.duration = (it.duration * ratio).roundToLong()
                        it.unitDuration = max(
                            (it.unitDuration * ratio).roundToLong(),
                            1L
                        )
                        (latterCoat as? ElementCapability)?.customAnimation =
                            null
                    } else {
                        /** 在展示点之前分割,动画延后 */
                        customAnimation = null
                        // Splitting at 2100 (at or before 2200) gives the latter element a clone
                        // that starts at its own time 0 with the head removed: r is 0.9, so
                        // duration becomes 900 and unitDuration 360.
                        val r =
                            (newAnim.duration.toFloat() - (dividingTime - animStart)) / newAnim.duration.toFloat()
                        newAnim.duration =
                            (newAnim.duration * r).roundToLong()
                        newAnim.unitDuration = max(
                            (newAnim.unitDuration * r).roundToLong(),
                            1L
                        )
                        newAnim.delay = 0
                        (latterCoat as? ElementCapability)?.customAnimation =
                            newAnim
                    }

                }
                in rangeAfter -> {
                    /** 动画全部留在前半段 */
                    (latterCoat as? ElementCapability)?.customAnimation = null
                }
            }
        }

        // 前半段去掉出场动画，后半段去掉入场动画
        animationOut = null
        (latterCoat as? ElementCapability)?.animationIn = null
    }

    /**
     * Returns the first "enter" entry; more than one is reported through throwDebugException.
     */
    override var animationIn: Animation?
        get() {
            val list = animations?.filter { it.stage == "enter" }
            if ((list?.size ?: 0) > 1) throwDebugException(
                list,
                "Found more than 1 animation in!!"
            )
            return list?.getOrNull(0)
        }
        set(value) {
            // Only clearing removes the material id; a non-null value leaves animationInValue for
            // the caller to set. Any existing enter entry is removed first so that one remains.
            // The custom animation is cleared because it cannot coexist with enter, and layout is
            // rerun even when clearing.
            if (value == null) animationInValue = null
            /** 重置ENTER动画 */
            animations?.removeAll { it.stage == "enter" }
            value?.let { animation ->
                if (animations == null) {
                    // The list is created on first use through the animations setter, so the
                    // element holds it.
                    animations = arrayListOf()
                }
                animations?.add(animation)
                resetStageAnimations(
                    "custom"
                )
            }
            refreshAnimations(isCustomAnimation = false)
        }
    /**
     * Stored as an element material id keyed by "animation" and the stage name. The setter removes
     * the existing id before adding the new one, and null only removes it.
     */
    override var animationInValue: Long?
        get() = element.getMaterialId(
            "animation",
            "enter"
        )
        set(value) {
            element.clearMaterialIds(
                "animation",
                "enter"
            )
            value?.let {
                element.putMaterialId(
                    it,
                    "animation",
                    "enter"
                )
            }

        }
    /**
     * Unlike the other stage getters, this returns the first "show" entry without reporting
     * duplicates.
     */
    override var animationOn: Animation?
        get() = element.animations?.firstOrNull { it.stage == "show" }
        set(value) {
            // Follows the same replace, clear-custom and refresh sequence as the enter setter, for
            // the "show" stage.
            if (value == null) animationOnValue = null
            /** 重置SHOW动画 */
            animations?.removeAll { it.stage == "show" }
            value?.let { animation ->
                if (animations == null) {
                    animations = arrayListOf()
                }
                animations?.add(animation)
                resetStageAnimations(
                    "custom"
                )
            }
            refreshAnimations(isCustomAnimation = false)
        }
    override var animationOnValue: Long?
        get() = element.getMaterialId(
            "animation",
            "show"
        )
        set(value) {
            element.clearMaterialIds(
                "animation",
                "show"
            )
            value?.let {
                element.putMaterialId(
                    it,
                    "animation",
                    "show"
                )
            }
        }
    /**
     * Uses the same single-entry check as animationIn, for "leave".
     */
    override var animationOut: Animation?
        get() {
            val list = animations?.filter { it.stage == "leave" }
            if ((list?.size ?: 0) > 1) throwDebugException(
                list,
                "Found more than 1 animation out!!"
            )
            return list?.getOrNull(0)
        }
        set(value) {
            // Follows the same sequence as the enter setter. Clearing leave lets a short element's
            // enter animation grow back to min(500, duration) on the refresh.
            if (value == null) animationOutValue = null
            /** 重置LEAVE动画 */
            animations?.removeAll { it.stage == "leave" }
            value?.let { animation ->
                if (animations == null) {
                    animations = arrayListOf()
                }
                animations?.add(animation)
                resetStageAnimations(
                    "custom"
                )
            }
            refreshAnimations(isCustomAnimation = false)
        }
    override var animationOutValue: Long?
        get() = element.getMaterialId(
            "animation",
            "leave"
        )
        set(value) {
            element.clearMaterialIds(
                "animation",
                "leave"
            )
            value?.let {
                element.putMaterialId(
                    it,
                    "animation",
                    "leave"
                )
            }
        }
    /**
     * Uses the same single-entry check, for "custom".
     */
    override var customAnimation: Animation?
        get() {
            val list = animations?.filter { it.stage == "custom" }
            if ((list?.size ?: 0) > 1) throwDebugException(
                list,
                "Found more than 1 animation custom!!"
            )
            return list?.getOrNull(0)
        }
        set(value) {
            if (value == null) customAnimationValue = null
            /** 重置CUSTOM动画 */
            animations?.removeAll { it.stage == "custom" }
            value?.let { animation ->
                if (animations == null) {
                    animations = arrayListOf()
                }
                animations?.add(animation)
                // All three stage animations are cleared before the refresh, so
                // setUpCustomAnimations finds none of them and only scales; each clearing also
                // runs its own layout pass.
                resetStageAnimations(
                    "enter",
                    "show",
                    "leave"
                )
            }
            // Passing true is what scales a newly set custom animation to fit the element.
            refreshAnimations(isCustomAnimation = true)
        }
    override var customAnimationValue: Long?
        get() = element.getMaterialId(
            "animation",
            "custom"
        )
        set(value) {
            element.clearMaterialIds(
                "animation",
                "custom"
            )
            value?.let {
                element.putMaterialId(
                    it,
                    "animation",
                    "custom"
                )
            }
        }

    /**
     * Assigns copies of the other capability's animations through this element's animations property and runs no
     * layout pass, so the timings are taken unchanged even if the two elements' durations differ.
     */
    override fun copyAnimationsFrom(coat: ElementCapability) {
        this.animations = coat.animations?.mapTo(arrayListOf<Animation>()) { it.clone() }
    }
}
