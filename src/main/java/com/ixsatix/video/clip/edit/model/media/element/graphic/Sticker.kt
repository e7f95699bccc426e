/*
 * Sticker graphic with its own stacking base, a mirror flag read from the attached element and its
 * clip options; copy() duplicates it through a Moshi JSON round trip.
 */
package com.ixsatix.video.clip.edit.model.media.element.graphic

import com.ixsatix.module.ttxs.imageedit.common.data.ElementJsonHelper
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.model.StickElementModel
import com.ixsatix.video.clip.edit.model.ClipOption
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.UUID
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Sticker : BaseGraphic() {
    override val zIndexBase: Int
        get() = 5000

    /**
     * False for SVG stickers and when nothing is attached.
     */
    val isMirror: Boolean
        get() {
            val element = attachElement
            return element is StickElementModel && element.isMirror
        }

    override val options: List<ClipOption>
        get() = listOf(
            ClipOption.DivisionOption(this),
            ClipOption.AnimateOption(this),
            ClipOption.CopyOption(this),
            ClipOption.DeleteOption(this)
        )

    override fun copy(): Sticker {
        val moshi =
            Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        // Only non-transient fields survive the round trip, so source stays null in the copy and
        // the element is cloned separately.
        val json = moshi.adapter(Sticker::class.java).toJson(this)
        val element = moshi.adapter(Sticker::class.java).fromJson(json)!!
        element.uuid = UUID.randomUUID().toString()
        val srcAttachElement = attachElement?.clone()
        element.attachElement = srcAttachElement
        if (srcAttachElement != null) {
            // The clone gets a new identify, and elementJson is regenerated from it; without an
            // element, the copied JSON string is kept.
            srcAttachElement.identify = BaseElement.getNextIdentify()
            element.elementJson = ElementJsonHelper.toJson(srcAttachElement)
        }
        return element
    }
}
