/*
 * Adds a top margin to each grid cell and splits every column gap so neighbouring cells sit
 * spacing apart while the outer columns touch the edges.
 */
package com.ixsatix.video.clip.edit.view.fragment.stroke

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.video.clip.base.ScreenMetrics
import com.ixsatix.video.clip.extension.dpToPixels

class StrokeItemDecoration(
    private val context: Context,
    private val spanCount: Int,
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Screens whose width-to-height ratio is at most 9/16 get 14dp; wider screens get 25dp.
     */
    private val topSpacing: Int by lazy {
        val value = ((ScreenMetrics.width + 0f) / context.resources.displayMetrics.heightPixels)
        dpToPixels(
            if (value <= (9f / 16f)) {
                14
            } else {
                25
            }
        )
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val absoluteGivenPosition = parent.getChildAdapterPosition(view)
        val column = absoluteGivenPosition % spanCount
        // With spacing 45 and 4 spans, columns 0 to 3 get left 0, 11, 22, 33 and right 34, 23, 12,
        // 0, so each inner gap totals 45.
        outRect.left = spacing * column / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        outRect.top = topSpacing
    }

}
