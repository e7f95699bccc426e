/*
 * Shared base for clips: subclasses supply the element and fill the instruction list, while the
 * timing, loop and removal calls all go through getElement() and that list.
 */
package com.ixsatix.video.clip.edit.base.player

import com.ixsatix.xplayer.XPlayer
import com.ixsatix.xplayer.element.XElement
import com.ixsatix.xplayer.instruction.XInstruction

abstract class BaseClip(protected val player: XPlayer) {

    companion object {
        private var nextId: Int = 0

        // Instruction ids are handed out in steps of 100
        @Synchronized
        fun next(): Int {
            // The counter is global across all clips and players: the first call returns 100, then
            // 200, 300 and so on.
            nextId += 100
            return nextId
        }
    }

    protected val instructions = mutableListOf<XInstruction>()

    abstract fun getElement(): XElement

    fun setStartTime(time: Long) {
        getElement().setStartTimeInTimeline(time)
    }

    fun setLoop(loop: Boolean) {
        getElement().setLoop(loop)
    }

    fun setSelfStartTime(time: Long) {
        getElement().setSelfStartTime(time)
    }

    fun setDuration(ms: Long) {
        getElement().setDuration(ms)
    }

    open fun remove() {
        player.removeElement(getElement())
        instructions.forEach {
            player.removeInstruction(it)
        }
        // Clearing the list keeps a repeated remove() from unregistering the same instructions
        // again.
        instructions.clear()
    }
}
