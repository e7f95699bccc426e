/*
 * Wraps one audio file as a player element: the constructor registers it, binds it to a new audio
 * instruction with an id from BaseClip.next(), and tracks that instruction so remove() can
 * unregister both.
 */
package com.ixsatix.video.clip.edit.base.player

import com.ixsatix.xplayer.XPlayer
import com.ixsatix.xplayer.element.XAVElement
import com.ixsatix.xplayer.instruction.XAudioInstruction

/**
 * 音频剪辑
 */
class AudioClip(private val id: Int, private val path: String, player: XPlayer) : BaseClip(player) {

    // 内容
    private val element = XAVElement(id, path)

    init {
        player.addElement(element)
        val instruction = XAudioInstruction(BaseClip.next())
        instruction.bindElement(element)
        player.addInstruction(instruction)
        instructions.add(instruction)
    }

    override fun getElement(): XAVElement {
        return element
    }

    fun getAudioInstruction(): XAudioInstruction {
        // Throws NoSuchElementException once remove() has cleared the instruction list.
        return instructions.first { it is XAudioInstruction } as XAudioInstruction
    }
}
