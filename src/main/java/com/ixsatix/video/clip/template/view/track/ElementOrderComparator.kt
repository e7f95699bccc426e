package com.ixsatix.video.clip.template.view.track

import com.ixsatix.video.clip.edit.coat.element.ElementCoat

// Orders by start time; for equal starts the higher z-index comes first
class ElementOrderComparator : Comparator<ElementCoat> {
    override fun compare(o1: ElementCoat, o2: ElementCoat): Int {
        return if (o1.start == o2.start) {
            o2.zIndex - o1.zIndex
        } else {
            (o1.start - o2.start).toInt()
        }
    }
}
