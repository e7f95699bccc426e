/*
 * An element that takes a colour filter, for a given time on the timeline (null: its whole length).
 */
package com.ixsatix.video.clip.edit.coat.element.capability

import com.ixsatix.painter.core.model.ElementNewFilter

interface FilterCapable {

    val filter: ElementNewFilter?

    val filterId: Long?

    fun setFilter(filter: ElementNewFilter?)

    fun setFilterDuration(duration: Long?)
}
