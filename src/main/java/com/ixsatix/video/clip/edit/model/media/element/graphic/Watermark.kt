/*
 * Watermark graphic whose flags and editing options come from the attached element, but only when
 * that element is a WatermarkElementModel2. If it is any other type or null, the flags are false
 * and no options are offered. copy builds an independent duplicate by round-tripping through Moshi
 * JSON. It then gives the duplicate a fresh uuid and a cloned attached element with a new
 * identify, so the original and the copy never share identity.
 */
package com.ixsatix.video.clip.edit.model.media.element.graphic

import com.ixsatix.module.ttxs.imageedit.common.data.ElementJsonHelper
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2
import com.ixsatix.video.clip.edit.model.ClipOption
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.UUID
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Watermark : BaseGraphic() {
    val isFullscreen: Boolean
        get() = (attachElement as? WatermarkElementModel2)?.isFullscreenWaterType ?: false

    val isCustom: Boolean
        get() = (attachElement as? WatermarkElementModel2)?.isCustom ?: false

    override val zIndexBase: Int
        get() = 8000

    /**
     * Both lists hold the same seven options in the same order. They differ only in the second
     * entry: UcrOption for custom watermarks and ContentOption otherwise.
     */
    override val options: List<ClipOption> get() {
        val model = (attachElement as? WatermarkElementModel2) ?: return emptyList()
        return when {
            model.isCustom -> listOf(
                ClipOption.DivisionOption(this),
                ClipOption.UcrOption(this),
                ClipOption.StyleOption(this),
                ClipOption.TileOption(this),
                ClipOption.AnimateOption(this),
                ClipOption.DeleteOption(this),
                ClipOption.CopyOption(this),
            )
            else -> listOf(
                ClipOption.DivisionOption(this),
                ClipOption.ContentOption(this),
                ClipOption.StyleOption(this),
                ClipOption.TileOption(this),
                ClipOption.AnimateOption(this),
                ClipOption.DeleteOption(this),
                ClipOption.CopyOption(this),
            )
        }
    }

    override fun copy(): Watermark {
        // 通过 JSON 序列化深拷贝，并分配新的 uuid
        val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(Watermark::class.java)
        // The result of fromJson is asserted non-null. The new uuid keeps the copy from sharing
        // the original's identity.
        val watermark = adapter.fromJson(adapter.toJson(this))!!.apply {
            uuid = UUID.randomUUID().toString()
        }
        // If attachElement is null, the copy's attachElement is null and its elementJson keeps
        // whatever the JSON round trip produced.
        watermark.attachElement = attachElement?.clone()?.let { element ->
            element.identify = BaseElement.getNextIdentify()
            // elementJson is rewritten from the clone, so the stored JSON carries the new identify
            // rather than the original's.
            watermark.elementJson = ElementJsonHelper.toJson(element)
            element
        }
        return watermark
    }
}
