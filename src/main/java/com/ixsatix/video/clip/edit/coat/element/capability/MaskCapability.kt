/*
 * An element with a mask (MaskCapabilityImpl): the mask file, the material it came from, how it is
 * drawn and, for a video mask, its own length.
 */
package com.ixsatix.video.clip.edit.coat.element.capability

import com.ixsatix.painter.editor.model.clip.MaskMode

interface MaskCapability {

    suspend fun updateMask(mask: String?, maskID: Long?)

    fun getMask(): String?

    fun getMaskId(): Long?

    fun getMaskMode(): MaskMode

    fun getNaturalDuration(): Long?
}
