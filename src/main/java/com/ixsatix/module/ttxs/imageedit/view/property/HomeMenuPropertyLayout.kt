/*
 * A property layout whose MarkTabLayoutItem list is arranged by a LinearGridLayoutManager with a span
 * count. Each setItemData call re-fits the span count to the item count and the list width. It
 * also re-installs the edge-padding decoration, so the layout adapts every time the data is
 * replaced.
 */
package com.ixsatix.module.ttxs.imageedit.view.property

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.module.ttxs.imageedit.view.property.adapter.LinearGridLayoutManager
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItem

class HomeMenuPropertyLayout : SimplePropertyLayout {

    private var itemDecoration: RecyclerView.ItemDecoration? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // The span count starts at the number of items held when the manager is created.
        return LinearGridLayoutManager(context, recyclerViewOrientation, getItemData().size)
    }

    override fun setItemData(data: MutableList<MarkTabLayoutItem>) {
        super.setItemData(data)

        (mRecyclerView.layoutManager as? LinearGridLayoutManager)?.also { manager ->
            if (data.size != manager.spanCount) {
                // A few items that fit side by side at 56dp each fill the row exactly; otherwise
                // six columns show with part of a seventh exposed. For example, at density 3 on a
                // 1080px list, 5 items need 840px, so the span is 5, while 8 items take the
                // six-column branch. Before layout the width is 0, so only the second branch can
                // run.
                if (data.size < 7 && data.size * dpToPx(56) < mRecyclerView.width) {
                    manager.spanCount = data.size
                    manager.extraExposedRatio = 0F
                    manager.setChildWidthFixer(null)
                } else {
                    manager.spanCount = 6
                    manager.extraExposedRatio = 0.7F
                    manager.setChildWidthFixer(object : LinearGridLayoutManager.ChildWidthFixer {
                        override fun fixChildWidth(child: View) {
                            // par adds or removes one column for oversize or undersize children.
                            // For example, a child wider than 70dp at density 3, in a 1080px-wide
                            // layout, gets 1080 / (6 + 1 + 0.7) ≈ 140px.
                            val par = if (child.layoutParams.width > dpToPx(70)) {
                                1
                            } else if (child.layoutParams.width < dpToPx(50)) {
                                -1
                            } else {
                                0
                            }
                            if (manager.extraExposedRatio != 0F) {
                                child.layoutParams.width =
                                    (width / (manager.spanCount + par + manager.extraExposedRatio)).toInt()
                            } else {
                                child.layoutParams.width =
                                    (manager.width - manager.extraExposedSize) / (manager.spanCount + par)
                            }
                        }
                    })
                }
                manager.requestLayout()
            }
        }

        // Removing the previous decoration first keeps repeated calls from stacking offsets.
        itemDecoration?.let {
            mRecyclerView.removeItemDecoration(it)
        }
        if (getItemData().size > 5) {
            itemDecoration = object : RecyclerView.ItemDecoration() {

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Only the first and last items get an 8dp outer margin.
                    val position = parent.getChildAdapterPosition(view)
                    if (position == 0) {
                        outRect.left = dpToPx(8)
                    } else if (position == state.itemCount - 1) {
                        outRect.right = dpToPx(8)
                    }
                }
            }.also {
                mRecyclerView.addItemDecoration(it)
            }
        }
    }
}
