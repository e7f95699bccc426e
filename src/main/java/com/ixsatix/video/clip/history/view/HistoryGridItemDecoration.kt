/*
 * Spaces the cells of a three-column RecyclerView grid by column. The adapter position modulo 3
 * picks the left, middle or right column, and every cell gets the same bottom gap.
 */
package com.ixsatix.video.clip.history.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.history.EditHistoryViewModel

/**
 * 3list 分割线.
 *
 */
class HistoryGridItemDecoration(private val viewModel: EditHistoryViewModel, private val adapter: HistoryAdapter) : RecyclerView.ItemDecoration() {
    private val innerSpacing : Int = DensityUtils.dp2px(6) //左中间
    private val edgeSpacing : Int = DensityUtils.dp2px(4) //左右边间距
    private val gutterSpacing : Int = DensityUtils.dp2px(5) //间隔
    private val bottomSpacing : Int = DensityUtils.dp2px(11) //间隔



    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // A view without an adapter position reports -1, which matches no branch below, so only
        // the bottom gap is set.
        var position = parent.getChildAdapterPosition(view)
        // For example, position 7 becomes 1, the middle column.
        if (position >= 3) {
            position %= 3
        }
        // Each column gets 10dp of horizontal inset in total (4+6, 5+5, 6+4), so all three cells
        // shrink by the same width.
        when (position) {
            0 -> { //作品（左列）
                outRect.left = edgeSpacing
                outRect.right = innerSpacing
            }
            1 -> { //作品（中列）
                outRect.left = gutterSpacing
                outRect.right = gutterSpacing
            }
            2 -> { //作品（右列）
                outRect.right = edgeSpacing
                outRect.left = innerSpacing
            }
        }
        outRect.bottom = bottomSpacing
    }
}
