/*
 * Smooth scroller whose -1 preferences equal SNAP_TO_START, aligning the target with the left or
 * top edge.
 */
package com.pelvivia.pelvivia.widgets.ext

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class TopSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getHorizontalSnapPreference(): Int {
        return -1
    }

    override fun getVerticalSnapPreference(): Int {
        return -1
    }
}
