/*
 * Defines a timeline item placed on a row by its start and duration, with selfStart marking where
 * it begins within its own source. end, mid and selfEnd are derived values, and the companion
 * hands out ids.
 */
package com.ixsatix.video.clip.edit.model.media.element

import com.ixsatix.video.clip.edit.model.ClipOption

interface Element {
    var id: Int
    var title: String
    var row: Int
    var start: Long
    var duration: Long
    var selfStart: Long
    var selfDuration: Long
    var maxSelfEnd: Long
    var minSelfStart: Long
    var uuid: String
    val end: Long
        get() = start + duration
    val mid: Long
        get() = start + (duration / 2)
    /**
     * This adds the timeline duration, not selfDuration.
     */
    val selfEnd: Long
        get() = selfStart + duration
    fun copy(): Element
    val options: List<ClipOption>

    companion object {
        private var slot = 0

        // Each call reserves the next block of 100
        fun generateId(): Int {
            // Locking the companion gives concurrent callers distinct values; the first call
            // returns 100.
            synchronized(this) {
                slot += 100
                return slot
            }
        }
    }
}
