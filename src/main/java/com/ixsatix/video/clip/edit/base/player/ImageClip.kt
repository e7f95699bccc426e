/*
 * Bitmap-backed video clip: the constructor pushes the given bitmap into a pixels element,
 * registers it and binds a new video instruction, and setBitmap later swaps the pixels.
 */
package com.ixsatix.video.clip.edit.base.player

import android.graphics.Bitmap
import com.ixsatix.xplayer.XPlayer
import com.ixsatix.xplayer.element.XPixelsElement
import com.ixsatix.xplayer.instruction.XVideoInstruction

/**
 * 图片剪辑，使用图片作为内容
 */
class ImageClip(
    private val id: Int,
    bitmap: Bitmap,
    player: XPlayer
) : AnimatedElement(player) {

    // 内容
    private var bitmap: Bitmap? = null
    private val element = XPixelsElement(id)

    init {
        // The constructor's bitmap goes straight to the element; the bitmap field stays null until
        // setBitmap is called.
        element.setPixels(bitmap)
        player.addElement(element)
        val instruction = XVideoInstruction(BaseClip.next())
        instruction.bindElement(element)
        player.addInstruction(instruction)
        instructions.add(instruction)
    }

    fun setBitmap(bitmap: Bitmap?) {
        // Setting the same bitmap again skips the upload.
        if (this.bitmap != bitmap) {
            this.bitmap = bitmap
            this.element.setPixels(bitmap)
        }
    }

    override fun getElement() = element

    override val videoInstruction: XVideoInstruction get() {
        return instructions.first { it is XVideoInstruction } as XVideoInstruction
    }
}
