/*
 * Video file clip: registers an audio-video element read from path and binds it to a new video
 * instruction, which videoInstruction exposes to AnimatedElement. Only a video instruction is
 * created, no audio one.
 */
package com.ixsatix.video.clip.edit.base.player

import com.ixsatix.xplayer.XPlayer
import com.ixsatix.xplayer.element.XAVElement
import com.ixsatix.xplayer.element.XElement
import com.ixsatix.xplayer.instruction.XVideoInstruction

/**
 * 视频剪辑，使用视频做内容
 */
class VideoClip(private val id: Int, private val path: String, player: XPlayer) :
    AnimatedElement(player) {

    // 内容
    private val element: XElement = XAVElement(id, path)

    init {
        player.addElement(element)
        val instruction = XVideoInstruction(BaseClip.next())
        instruction.bindElement(element)
        player.addInstruction(instruction)
        instructions.add(instruction)
    }

    override val videoInstruction: XVideoInstruction get() {
        // Throws NoSuchElementException after remove() has cleared the list.
        return instructions.first { it is XVideoInstruction } as XVideoInstruction
    }

    override fun getElement() = element
}
