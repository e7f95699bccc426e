/*
 * Draws header views that are not adapter items over a RecyclerView, each tied to an inclusive
 * range of adapter positions, and keeps each header at the leading edge while its range scrolls
 * by. getItemOffsets measures and lays out every header, parks it just off-screen and reserves
 * room before the first item of its range; onDraw then moves each header whose range overlaps the
 * attached children; onDrawOver paints the headers that end up at least partly inside the parent.
 * The scroll-axis flags are written in getItemOffsets and read by the later passes, so headers
 * only move along the axis the list scrolls. Headers are kept sorted by start position.
 */
package com.ixsatix.module.ttxs.imageedit.view.property.adapter

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min

class StickyItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * One measurer is reused for every header on every offset pass.
     */
    private val measurer: HeaderMeasurer = HeaderMeasurer()
    /**
     * Kept in ascending startPosition order by addHeader; headers with the same start position are
     * allowed.
     */
    private var headers: MutableList<StickyHeader> = mutableListOf()
    /**
     * Cached in getItemOffsets and read by positionHeader and onDrawOver, so those passes use the
     * axis found on the last offset pass.
     */
    private var canScrollHorizontal: Boolean = false
    private var canScrollVertical: Boolean = false

    fun addHeader(header: StickyHeader) {
        headers.add(header)
        // sortWith is stable, so headers with equal start positions keep the order they were added
        // in.
        if (headers.size > 1) headers.sortWith(HeaderPositionComparator())
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val lm = parent.layoutManager
        // With no layout manager, falls back to whether the parent can still scroll toward its
        // start (direction -1).
        canScrollHorizontal = lm?.canScrollHorizontally() ?: parent.canScrollHorizontally(-1)
        canScrollVertical = lm?.canScrollVertically() ?: parent.canScrollVertically(-1)
        for (header: StickyHeader in headers) {
            val headerView: View = header.view
            // Measured again for every item, so the header size follows the parent's current size
            // and padding.
            measurer.measureAndLayout(parent, headerView)
            val pos: Int = parent.getChildLayoutPosition(view)
            // Every header is reset to just outside the leading edge; only onDraw brings back the
            // ones whose range is on screen, and the rest stay hidden because onDrawOver skips
            // fully off-screen headers.
            if (canScrollHorizontal) {
                // 将所有头部隐藏在默认位置
                headerView.x = -1f * headerView.width
            }
            if (canScrollVertical) {
                // 将所有头部隐藏在默认位置
                headerView.y = -1f * headerView.height
            }

            // Only the first item of a range gets the gap: with a vertical list and a 48px header,
            // the item at startPosition gets outRect.top increased by 48.
            if (pos == header.startPosition) {
                // 偏移 item 的尺寸, 不让其填充我们的标头所在区域
                if (canScrollHorizontal) outRect.left += headerView.width
                if (canScrollVertical) outRect.top += headerView.height
            }
        }
    }

    /**
     * Finds the visible position window from the first and last attached children, then places
     * each header that overlaps it.
     */
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)

        val layoutManager = parent.layoutManager ?: return
        val childCount = layoutManager.childCount
        if (childCount == 0 || headers.isEmpty()) return

        val topChild = layoutManager.getChildAt(0) ?: return
        val topChildPosition = parent.getChildLayoutPosition(topChild)
        val bottomChild = layoutManager.getChildAt(childCount - 1) ?: return
        val bottomChildPosition = parent.getChildLayoutPosition(bottomChild)

        for (header in headers) {
            // Inclusive overlap test: with children showing positions 5..12, a header covering
            // 10..20 is placed, while one covering 13..20 is left hidden.
            if (header.startPosition <= bottomChildPosition && header.endPosition >= topChildPosition) {
                layoutManager.findViewByPosition(header.startPosition)

                // Children are scanned in attach order, and the first one inside the range drives
                // the header's placement.
                for (i in 0 until childCount) {
                    val child = layoutManager.getChildAt(i) ?: continue

                    val childPosition = parent.getChildLayoutPosition(child)
                    // Children without a layout position, such as ones being removed, cannot be
                    // matched to a range.
                    if (childPosition == RecyclerView.NO_POSITION) continue

                    if (childPosition >= header.startPosition && childPosition <= header.endPosition) {
                        positionHeader(header, child)
                        break
                    }
                }
            }
        }
    }

    /**
     * Runs after the children are drawn, so headers are painted on top of the items.
     */
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        for (header in headers) {
            val headerView: View = header.view
            var dv: Boolean = headerView.visibility == View.VISIBLE
            // A header is drawn only if part of it lies inside the parent: a 100px-wide header at
            // x = -100 gives x + width = 0 and is skipped.
            if (dv && canScrollHorizontal) dv = headerView.x + headerView.width > 0 && headerView.x < parent.width
            if (dv && canScrollVertical) dv = headerView.y + headerView.height > 0 && headerView.y < parent.height
            if (dv) {
                // save and restore keep this header's translation from shifting the next header or
                // any later decoration.
                canvas.save()
                canvas.translate(headerView.x, headerView.y)
                headerView.draw(canvas)
                canvas.restore()
            }
        }
    }

    /**
     * Estimates the range's remaining extent as the child's size times (end − child position). Vertical
     * trace with a 48px header and 60px children over a range of 3: child y = 20 gives 20 + 180 ≥
     * 48, so the header pins at 0; child y = -150 gives 30 < 48, so the header moves to -18 and is
     * pushed off; child y = 100 puts the header right above it at 52.
     */
    private fun positionHeader(header: StickyHeader, childView: View) {
        val headerView = header.view
        val childPosition = (childView.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        // 使标头跟随列表的滚动
        if (canScrollHorizontal) {
            if (childView.x < headerView.width) {
                val offset = (childView.width * (header.endPosition - childPosition))
                if (childView.x + offset >= headerView.width) {
                    headerView.x = 0f
                } else {
                    headerView.x = (childView.x + offset - headerView.width)
                }
            } else {
                headerView.x = (childView.x - headerView.width)
            }
        }
        if (canScrollVertical) {
            if (childView.y < headerView.height) {
                val offset = (childView.height * (header.endPosition - childPosition))
                if (childView.y + offset >= headerView.height) {
                    headerView.y = 0f
                } else {
                    headerView.y = (childView.y + offset - headerView.height)
                }
            } else {
                headerView.y = (childView.y - headerView.height)
            }
        }
    }

    /**
     * Gives a header view a size and bounds at the origin without adding it to the parent's view
     * tree.
     */
    class HeaderMeasurer {
        fun measureAndLayout(parent: RecyclerView, headerView: View) {
            // Layout params the caller already set are kept; defaults are created only when none
            // exist.
            if (headerView.layoutParams == null) headerView.layoutParams = createLayoutParams(parent)
            measureView(headerView, parent)
            layoutView(headerView, parent)
        }

        /**
         * A vertical list gets full-width headers and a horizontal one full-height headers; the
         * other dimension wraps.
         */
        private fun createLayoutParams(parent: RecyclerView): RecyclerView.LayoutParams {
            var layoutWidth: Int = ViewGroup.LayoutParams.WRAP_CONTENT
            var layoutHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT
            val layoutManager = parent.layoutManager
            if (layoutManager != null) {
                if (layoutManager.canScrollVertically()) layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT
                if (layoutManager.canScrollHorizontally()) layoutHeight = ViewGroup.LayoutParams.MATCH_PARENT
            }
            return RecyclerView.LayoutParams(layoutWidth, layoutHeight)
        }

        private fun measureView(view: View, parent: RecyclerView) {
            // Padding is excluded, so a match-parent header fills only the parent's content area.
            val availableWidth = parent.width - parent.paddingLeft - parent.paddingRight
            val availableHeight = parent.height - parent.paddingTop - parent.paddingBottom
            val layoutParams = view.layoutParams
            val widthSpec: Int = toMeasureSpec(layoutParams.width, availableWidth)
            val heightSpec: Int = toMeasureSpec(layoutParams.height, availableHeight)
            view.measure(widthSpec, heightSpec)
        }

        private fun layoutView(view: View, parent: RecyclerView) {
            // Because left and top stay 0, the x and y assigned elsewhere act as pure
            // translations, which onDrawOver reads to shift the canvas.
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }

        /**
         * MATCH_PARENT measures exactly to the available size; a fixed size is capped, so 500 with
         * 360 available becomes EXACTLY 360.
         */
        private fun toMeasureSpec(param: Int, available: Int): Int {
            return when (param) {
                ViewGroup.LayoutParams.WRAP_CONTENT -> View.MeasureSpec.makeMeasureSpec(available, View.MeasureSpec.AT_MOST)
                ViewGroup.LayoutParams.MATCH_PARENT -> View.MeasureSpec.makeMeasureSpec(available, View.MeasureSpec.EXACTLY)
                else -> View.MeasureSpec.makeMeasureSpec(
                    min(param, available), View.MeasureSpec.EXACTLY
                )
            }
        }
    }

    /**
     * Orders headers by ascending startPosition only; endPosition plays no part.
     */
    class HeaderPositionComparator : Comparator<StickyHeader> {
        override fun compare(lhs: StickyHeader, rhs: StickyHeader): Int {
            return compareValues(lhs.startPosition, rhs.startPosition)
        }
    }

    /**
     * startPosition and endPosition are both inclusive, as the range checks in onDraw show.
     */
    interface StickyHeader {
        val view: View

        val startPosition: Int

        val endPosition: Int
    }
}
