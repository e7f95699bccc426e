/*
 * Keeps up to three animation instructions (entrance, loop, exit) on the player for the element
 * returned by getElement(). Each setter works the same way. Null removes that slot's instruction,
 * and a new animation whose type equals the stored one only updates timing on the existing
 * instruction. Any other type replaces the instruction with a freshly built one, and the stored
 * Animation is what the next call compares against.
 */
package com.ixsatix.video.clip.edit.base.player

import com.ixsatix.video.clip.edit.model.media.Animation
import com.ixsatix.xplayer.XPlayer
import com.ixsatix.xplayer.instruction.XElementAnimationInstruction
import com.ixsatix.xplayer.instruction.XVideoInstruction

/**
 * 带动画的 clip
 */
abstract class AnimatedElement(player: XPlayer) : BaseClip(player) {

    abstract val videoInstruction: XVideoInstruction

    /**
     * 入场动画指令
     */
    private var inInstruction: XElementAnimationInstruction? = null

    /**
     * 循环动画指令
     */
    private var loopInstruction: XElementAnimationInstruction? = null

    /**
     * 出场动画指令
     */
    private var outInstruction: XElementAnimationInstruction? = null

    /**
     * 入场动画
     */
    private var inAnimation: Animation? = null

    /**
     * 循环动画
     */
    private var loopAnimation: Animation? = null

    /**
     * 出场动画
     */
    private var outAnimation: Animation? = null

    /**
     * 给 clip 设置循环动画
     */
    fun setLoopAnimation(newAnimation: Animation?) {
        // Null only removes the instruction from the player; the field still keeps its reference.
        if (null == newAnimation) {
            player.removeInstruction(loopInstruction)
        } else {
            // Only the type is compared, so a same-type animation keeps the existing instruction
            // and just resets the entrance time to the fixed 500.
            if (loopAnimation?.type == newAnimation.type) {
                loopInstruction?.inDuration = 500L
            } else {
                player.removeInstruction(loopInstruction)
                // The old instruction is removed before the new one is built, so the previous loop
                // no longer acts on the element.
                loopInstruction = XElementAnimationInstruction(BaseClip.next()).apply {
                    bindElement(getElement())
                    inDuration = 500L
                    // The loop parameters are fixed here; only the type is taken from
                    // newAnimation.
                    setParam(XElementAnimationParam().apply {
                        loopCount = -1
                        loopSpacing = 1000f
                        animationTimesBetweenSpacing = 3
                    })
                    fromType(newAnimation.xType)
                }
                player.addInstruction(loopInstruction)
            }
        }
        loopAnimation = newAnimation
    }

    /**
     * 给 clip 设置入场动画
     */
    fun setInAnimation(newAnimation: Animation?, duration: Long) {
        if (null == newAnimation) {
            player.removeInstruction(inInstruction)
        } else {
            if (inAnimation?.type == newAnimation.type) {
                inInstruction?.inDuration = duration
            } else {
                player.removeInstruction(inInstruction)
                inInstruction = XElementAnimationInstruction(BaseClip.next()).apply {
                    bindElement(getElement())
                    inDuration = duration
                    fromType(newAnimation.xType)
                }
                player.addInstruction(inInstruction)
            }
        }
        inAnimation = newAnimation
    }

    /**
     * 给 clip 设置出场动画
     */
    fun setOutAnimation(newAnimation: Animation?, duration: Long) {
        if (null == newAnimation) {
            player.removeInstruction(outInstruction)
        } else {
            if (outAnimation?.type == newAnimation.type) {
                // Both outDuration and outOffset take the given duration, here and when building,
                // so the two stay equal in this slot.
                outInstruction?.outDuration = duration
                outInstruction?.outOffset = duration
            } else {
                player.removeInstruction(outInstruction)
                outInstruction = XElementAnimationInstruction(BaseClip.next()).apply {
                    bindElement(getElement())
                    outDuration = duration
                    outOffset = duration
                    fromType(newAnimation.xType)
                }
                player.addInstruction(outInstruction)
            }
        }
        outAnimation = newAnimation
    }

    /**
     * After the base clip's removal, all three animation slots are detached whatever their state.
     */
    override fun remove() {
        super.remove()
        player.removeInstruction(inInstruction)
        player.removeInstruction(loopInstruction)
        player.removeInstruction(outInstruction)
    }
}
