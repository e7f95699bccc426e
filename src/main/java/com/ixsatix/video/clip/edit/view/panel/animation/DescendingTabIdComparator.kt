/*
 * Orders CmsTab items by id from highest to lowest by swapping the arguments to compareValues.
 */
package com.ixsatix.video.clip.edit.view.panel.animation

import com.ixsatix.video.clip.edit.model.CmsTab

class DescendingTabIdComparator<T> : Comparator<Any> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues((b as CmsTab).id, (a as CmsTab).id)
    }
}
