/*
 * Flattens an ElementCoat into an immutable record for the track UI. fromCoat is the only entry
 * point, and each field comes from a private extractor. A field becomes null when the coat lacks
 * the matching capability or element type. Timing and uuid are copied unchanged from the coat.
 */
package com.ixsatix.video.clip.template.vo

import android.graphics.Bitmap
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.painter.editor.model.TextStickGroupElementModel
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.EffectCoatElement
import com.ixsatix.video.clip.edit.coat.element.capability.PathCapability
import com.ixsatix.video.clip.edit.coat.element.capability.SuspendableElement
import com.ixsatix.video.clip.edit.coat.element.impl.AudioCoat
import com.ixsatix.video.clip.edit.coat.element.impl.CustomTextElement
import com.ixsatix.video.clip.edit.coat.element.impl.EffectCoat
import com.ixsatix.video.clip.edit.coat.element.impl.ImageElement
import com.ixsatix.video.clip.edit.coat.element.impl.StickerElement

data class TrackElementVO(
    val uuid: String,
    val text: String?,
    val path: String?,
    val bitmap: Bitmap?,
    val type: Type,
    val start: Long,
    val duration: Long
) {

    enum class Type { UNKNOWN, TEXT, STICKER, EFFECT }

    companion object {
        /**
         * Null unless the coat implements SuspendableElement.
         */
        private fun extractBitmap(coat: ElementCoat): Bitmap? =
            (coat as? SuspendableElement)?.getBitmap()

        private fun extractText(coat: ElementCoat): String? {
            // For a text group this is the content of its first text element, or null if the group
            // has none. For a single text element it is that element's content. Any other element
            // gives null.
            return when (coat.element) {
                is TextStickGroupElementModel -> {
                    (coat.element as? TextStickGroupElementModel)?.let { it.getAllTextElements(it) }?.getOrNull(0)?.content
                }
                is TextElementModel -> {
                    (coat.element as? TextElementModel)?.content
                }
                else -> null
            }
        }

        private fun extractType(coat: ElementCoat): Type {
            // Branches are checked in order and the first match wins. Coats of any other class map
            // to UNKNOWN.
            return when (coat) {
                is EffectCoat, is AudioCoat -> Type.TEXT
                is StickerElement, is ImageElement, is CustomTextElement -> Type.STICKER
                is EffectCoatElement -> Type.EFFECT
                else -> Type.UNKNOWN
            }
        }

        /**
         * Null unless the coat implements PathCapability.
         */
        private fun extractPath(coat: ElementCoat): String? =
            (coat as? PathCapability)?.getPath()

        /**
         * Builds the record from the coat's current values. A later change to the coat is not
         * reflected in an existing record.
         */
        fun fromCoat(coat: ElementCoat): TrackElementVO {
            return TrackElementVO(
                uuid = coat.uuid,
                text = extractText(coat),
                path = extractPath(coat),
                bitmap = extractBitmap(coat),
                type = extractType(coat),
                start = coat.start,
                duration = coat.duration
            )
        }
    }
}
