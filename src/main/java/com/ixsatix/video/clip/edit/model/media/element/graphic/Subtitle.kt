/*
 * Text graphic built for text and text-group elements, and open so SubtitleAuto can extend it. Its
 * options list carries a dub option that is switched off for groups without exactly one text.
 * copy() duplicates it the same way Sticker does, giving the copy a new uuid and a cloned element
 * with its own identify.
 */
package com.ixsatix.video.clip.edit.model.media.element.graphic

import com.ixsatix.module.ttxs.imageedit.common.data.ElementJsonHelper
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.model.TextStickGroupElementModel
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.ClipOption
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.UUID
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class Subtitle : BaseGraphic() {
    var auto = false

    /**
     * 7000, above Sticker's 5000 and SubtitleAuto's 6000.
     */
    override val zIndexBase: Int
        get() = 7000

    override val options: List<ClipOption>
        get() {
            val dubOption = ClipOption.DubOption(this)
            val absElement = attachElement
            // Dubbing stays enabled only when the group holds exactly one text element; a group
            // with two texts gets the disabled tip, while plain TextElementModel subtitles keep it
            // enabled.
            if (absElement is TextStickGroupElementModel
                && absElement.getAllTextElements(absElement).size != 1
            ) {
                dubOption.enabled = false
                dubOption.disabledTip = R.string.video_clip_dub_enable
            }
            return listOf(
                ClipOption.DivisionOption(this),
                ClipOption.LocationOption(this),
                ClipOption.AnimateOption(this),
                dubOption,
                ClipOption.TemplateOption(this),
                ClipOption.DeleteOption(this),
                ClipOption.TypesettingOption(this),
                ClipOption.ContentOption(this),
                ClipOption.CopyOption(this)
            )
        }

    override fun copy(): Subtitle {
        val moshi =
            Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        // source is transient, so the copy starts without a bitmap.
        val json = moshi.adapter(Subtitle::class.java).toJson(this)
        val element = moshi.adapter(Subtitle::class.java).fromJson(json)!!
        element.uuid = UUID.randomUUID().toString()
        val srcAttachElement = attachElement?.clone()
        element.attachElement = srcAttachElement
        if (srcAttachElement != null) {
            srcAttachElement.identify = BaseElement.getNextIdentify()
            element.elementJson = ElementJsonHelper.toJson(srcAttachElement)
        }
        return element
    }
}
