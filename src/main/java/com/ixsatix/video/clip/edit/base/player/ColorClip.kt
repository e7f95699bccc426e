/*
 * Solid-colour video clip: the constructor registers a colour element and a video instruction
 * bound to it, setColor pushes RGBA components, and videoInstruction finds the tracked instruction
 * for the AnimatedElement parent.
 */
package com.ixsatix.video.clip.edit.base.player

import com.ixsatix.video.clip.edit.model.media.Background
import com.ixsatix.xplayer.XPlayer
import com.ixsatix.xplayer.element.XColorElement
import com.ixsatix.xplayer.instruction.XVideoInstruction

/**
 * 纯色剪辑，使用纯色做内容
 */
class ColorClip(private val id: Int, player: XPlayer) : AnimatedElement(player) {

    // 内容
    private val element = XColorElement(id)

    init {
        player.addElement(element)
        val instruction = XVideoInstruction(BaseClip.next())
        instruction.bindElement(element)
        player.addInstruction(instruction)
        instructions.add(instruction)
    }

    fun setColor(color: Background.Color) {
        // The channels are passed in red, green, blue, alpha order.
        element.setColor(color.redF, color.greenF, color.blueF, color.alphaF)
    }

    override fun getElement() = element

    override val videoInstruction: XVideoInstruction get() {
        // Throws NoSuchElementException after remove() has emptied the list.
        return instructions.first { it is XVideoInstruction } as XVideoInstruction
    }
}
