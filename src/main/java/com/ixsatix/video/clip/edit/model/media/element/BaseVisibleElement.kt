/*
 * Adds the VisibleElement state to BaseElement: optional in, on and out animations, optional in
 * and out transitions, opacity and flips.
 */
package com.ixsatix.video.clip.edit.model.media.element

import android.graphics.RectF

import com.ixsatix.video.clip.edit.model.media.Animation
import com.ixsatix.video.clip.edit.model.media.Transition

/**
 * 可见元素，会带有：
 * 1. 动画
 * 2. 转场
 * 3. 位置信息
 */
abstract class BaseVisibleElement : BaseElement(), VisibleElement {
    @Transient
    override var isVisible: Boolean = true
    override var animationIn: Animation? = null
    override var animationOn: Animation? = null
    override var animationOut: Animation? = null
    override var transitionIn: Transition? = null
    override var transitionOut: Transition? = null
    /**
     * Opacity defaults to fully opaque at 1f, while the animation and transition slots above
     * default to null.
     */
    override var opacity: Float = 1f
    override var horizontalFlip: Boolean = false
    override var verticalFlip: Boolean = false
}
