/*
 * The layer animations of an element on the clip timeline: one enter, one show and one leave
 * animation, or a single custom one, each with the material id it came from. The callbacks keep
 * them inside the element's time range when the element is trimmed, sped up or split.
 * LayerAnimationCapabilityImpl holds the behaviour; element coats hand these calls on to it.
 */
package com.ixsatix.video.clip.edit.coat.element.capability

import com.ixsatix.painter.core.model.clip.animation.Animation
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.model.TimeRangeDirection

interface ElementCapability {

    /**
     * 元素的全部动画
     */
    var animations: MutableList<Animation>?

    /**
     * 是否有入场、循环、出场或自定义动画
     */
    val hasAnyAnimation: Boolean

    var animationIn: Animation?
    var animationInValue: Long?
    var animationOn: Animation?
    var animationOnValue: Long?
    var animationOut: Animation?
    var animationOutValue: Long?
    var customAnimation: Animation?
    var customAnimationValue: Long?

    /**
     * 动画完整显示的时间点（时间轴上的绝对时间）
     */
    fun getAnimationDisplayPoint(): Long

    /**
     * 元素时间范围变化（方向与时长差）后调整动画
     */
    fun onTimeRangeDiffChanged(elementTimeRangeDiff: Pair<TimeRangeDirection, Long>)

    /**
     * 元素变速后调整动画，formerDuration 为变速前的时长
     */
    fun onSpeedChanged(formerDuration: Long)

    /**
     * 元素在 dividingTime 处被分割，latterCoat 为后半段；elementDelay、elementDuration 为分割前的时间范围
     */
    fun updateAnimationsWhenDividing(latterCoat: ElementCoat, dividingTime: Long, elementDelay: Long, elementDuration: Long)

    fun copyAnimationsFrom(coat: ElementCapability)
}
