package com.ixsatix.video.clip.edit.model

import com.ixsatix.video.clip.edit.model.media.element.Element
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo

internal fun <T : Element> List<T>.calculateDuration(): Long {
    // The latest end on the track; an empty list gives 0.
    return map { it.end }.maxOrNull() ?: 0L
}

/**
 * Lays the videos out one after another, each pulled back by its incoming transition,
 * and returns the videos whose start was changed (all of them when [force] is set).
 */
internal fun List<MainVideo>.updateTrackTime(force: Boolean = false): List<MainVideo> {
    val changed = ArrayList<MainVideo>()
    var time = 0L
    for (item in this) {
        val transitionDuration = item.transitionIn?.duration
        val begin = time - (transitionDuration ?: 0L)
        if (force || item.start != begin) {
            item.start = begin
            changed.add(item)
        }
        // E.g. a first video 1000 long starts at 0, so the next one with a 200 transition starts
        // at 801.
        time = begin + item.duration + 1L
    }
    return changed
}
