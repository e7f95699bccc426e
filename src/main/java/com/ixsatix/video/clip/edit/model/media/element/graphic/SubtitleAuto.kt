/*
 * Subtitle that also records the item it is attached to (attachUUID), with start, duration,
 * absolute start and absolute duration, plus a speed, and derives end times from them. copy()
 * works like Subtitle's and carries these fields over.
 */
package com.ixsatix.video.clip.edit.model.media.element.graphic

import com.ixsatix.module.ttxs.imageedit.common.data.ElementJsonHelper
import com.ixsatix.painter.core.model.BaseElement
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.UUID
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SubtitleAuto : Subtitle() {
    var attachUUID: String? = null
    var attachStart: Long = 0
    var attachDuration: Long = 0
    var attachAbsStart: Long = 0
    var attachAbsDuration: Long = 0
    var speed: Float = 1.0f

    /**
     * End is start plus duration; for example, start 2000 and duration 500 give 2500.
     */
    val attachAbsEnd: Long
        get() = attachAbsStart + attachAbsDuration

    val attachEnd: Long
        get() = attachStart + attachDuration

    override val zIndexBase: Int
        get() = 6000

    override fun copy(): SubtitleAuto {
        val moshi =
            Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val json = moshi.adapter(SubtitleAuto::class.java).toJson(this)
        val element = moshi.adapter(SubtitleAuto::class.java).fromJson(json)!!
        // Only uuid is renewed, so the copy still points at the same attachUUID.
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
