/*
 * The common part of every element coat over a painter element of type T: the element's uuid
 * (given one the first time it is asked for), its title, and its place on the timeline, which is
 * the element's own time range (start = delay). The row is the coat's; the track, the media
 * range and copying are left to each kind of element.
 */
package com.ixsatix.video.clip.edit.coat.element

import com.ixsatix.painter.core.model.BaseElement
import java.util.UUID

abstract class ElementCoat2<T : BaseElement>(override val element: T) : ElementCoat {

    override val uuid: String
        get() = element.uuid ?: UUID.randomUUID().toString().also { element.uuid = it }

    override var row: Int = 0

    override var start: Long
        get() = element.timeRange.delay
        set(value) {
            element.timeRange.delay = value
        }

    override var duration: Long
        get() = element.timeRange.duration
        set(value) {
            element.timeRange.duration = value
        }

    override var title: String?
        get() = element.title
        set(value) {
            element.title = value
        }
}
