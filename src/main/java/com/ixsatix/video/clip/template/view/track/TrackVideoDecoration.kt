/*
 * Sizes and paints the video track row in a RecyclerView backed by TrackVideoAdapter.
 * getItemOffsets spaces items according to the adapter's viewMode, and onDrawOver outlines the
 * item at the adapter's selectedPosition. updateOffsets widens the padding on the first and last
 * items from a press position, and resetOffsets restores it. setGhostEnabled and setGhostScale
 * control a partial fill drawn over the selected item. All of this state lives in the decoration
 * and is read on the next layout or draw pass.
 */
package com.ixsatix.video.clip.template.view.track

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.Screen

class TrackVideoDecoration : RecyclerView.ItemDecoration() {

    /**
     * Semi-transparent fill (alpha 128 of 255) used only for the ghost bar inside the selected
     * item.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#9EBEFF")
        alpha = 128
        style = Paint.Style.FILL
    }
    /**
     * The outer 2dp stroke. It is drawn 1dp outside the item, so it covers from 2dp outside the
     * edge to the edge itself.
     */
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#2254F4")
        strokeWidth = DensityUtils.dp(2).toFloat()
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
    }
    /**
     * The inner white 2dp stroke. It is drawn 1dp inside the item, so it covers from the edge to
     * 2dp inside and sits flush against the outer stroke.
     */
    private val innerStrokePaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            strokeWidth = DensityUtils.dp(2).toFloat()
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
        }

    /**
     * Assumed width of one item. updateOffsets uses it to work out where the neighbouring items
     * sit relative to the press.
     */
    private val itemWidth = DensityUtils.dp(76)
    private val minLeftOffset = DensityUtils.dp(20)
    private val minRightOffset = DensityUtils.dp(24)
    /**
     * Padding for the first and last items outside viewMode 1. It starts at the minimum and is
     * only ever raised above it, by updateOffsets.
     */
    private var leftOffset = minLeftOffset
    private var rightOffset = minRightOffset

    /**
     * The ghost fill is drawn only while enabled, and its width is ghostScale times the selected
     * item's width.
     */
    private var ghostEnabled = false
    private var ghostScale = 0f

    /**
     * 根据按下位置和下标计算首项的左边距与末项的右边距
     */
    fun updateOffsets(recyclerView: RecyclerView, downX: Int, index: Int) {
        // Returns without any change if the adapter is not a TrackVideoAdapter.
        val adapter = recyclerView.adapter as? TrackVideoAdapter ?: return
        val size = adapter.itemCount
        // Space left of the first item if the pressed item stays under the finger. For example, at
        // 1px per dp with downX=300 and index=2: 300 − 38 − 76 = 186, which exceeds 20, so
        // leftOffset becomes 186. A value at or below the minimum leaves the previous leftOffset
        // unchanged.
        val leftSpace = downX - itemWidth / 2 - (index - 1) * itemWidth
        if (leftSpace > minLeftOffset) {
            leftOffset = leftSpace
        }
        // With Screen.width=1080, size=5, index=2 and downX=300, the first term is 1080 − (2·76 +
        // 262) = 666 and the second is 780. The smaller value, 666, is used.
        val rightSpace = minOf(
            Screen.width - ((size - index - 1) * itemWidth + downX - itemWidth / 2),
            Screen.width - downX
        )
        if (rightSpace > minRightOffset) {
            rightOffset = rightSpace
        }
        // Forces the new offsets into the next layout pass.
        recyclerView.invalidateItemDecorations()
    }

    /**
     * Unlike updateOffsets, this does not invalidate the decorations, so the minimum offsets apply
     * only on the next layout.
     */
    fun resetOffsets() {
        leftOffset = minLeftOffset
        rightOffset = minRightOffset
    }

    fun setGhostEnabled(enabled: Boolean) {
        ghostEnabled = enabled
    }

    fun setGhostScale(scale: Float) {
        ghostScale = scale
    }

    /**
     * Children not yet bound to an adapter position get no offset.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter as? TrackVideoAdapter ?: return
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        // In viewMode 1 items sit almost edge to edge, and the first item gets no offset at all.
        if (adapter.viewMode == 1) {
            when (position) {
                0 -> outRect.set(0, 0, 0, 0)
                // The last item gets a larger end gap (56dp) once there are more than four items.
                // A one-item list takes the position 0 branch instead.
                adapter.itemCount - 1 -> {
                    val endPadding =
                        if (adapter.itemCount <= 4) {
                            DensityUtils.dp(8)
                        } else {
                            DensityUtils.dp(56)
                        }
                    // Items that are not on the main track get −1dp, which overlaps the previous
                    // item by one pixel-dp.
                    val startPadding = if (adapter.isMainTrack(position)) {
                        DensityUtils.dp(8)
                    } else {
                        DensityUtils.dp(-1)
                    }
                    outRect.set(startPadding, 0, endPadding, 0)
                }
                else -> {
                    if (adapter.isMainTrack(position)) {
                        outRect.set(DensityUtils.dp(8), 0, 0, 0)
                    } else {
                        outRect.set(DensityUtils.dp(-1), 0, 0, 0)
                    }
                }
            }
            return
        }
        // In other modes, neighbouring items have a 4dp gap on each side. The outer items use
        // leftOffset and rightOffset so that updateOffsets can push them out.
        when (position) {
            0 -> outRect.set(leftOffset, 0, 0, 0)
            adapter.itemCount - 1 -> outRect.set(DensityUtils.dp(4), 0, rightOffset, 0)
            else -> outRect.set(DensityUtils.dp(4), 0, DensityUtils.dp(4), 0)
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val adapter = parent.adapter as? TrackVideoAdapter ?: return
        // viewMode 2 draws no selection at all.
        if (adapter.viewMode == 2) return
        var selectedView: RectF? = null
        // Finds the visible child at selectedPosition. If that item is scrolled out of view,
        // nothing is drawn.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position < 0) continue
            val rect = RectF(
                child.left.toFloat(),
                child.top.toFloat(),
                child.right.toFloat(),
                child.bottom.toFloat()
            )
            if (position == adapter.selectedPosition) {
                selectedView = rect
                break
            }
        }
        selectedView ?: return
        if (ghostEnabled) {
            val ghostRect = RectF().apply {
                left = selectedView.left
                top = selectedView.top
                bottom = selectedView.bottom
                // The ghost grows from the left edge. For example, a 200px item with ghostScale
                // 0.5 gives a 100px bar.
                right = left + selectedView.width() * ghostScale
            }
            c.drawRoundRect(
                ghostRect,
                DensityUtils.dp(4).toFloat(),
                DensityUtils.dp(4).toFloat(),
                fillPaint
            )
        }
        selectedView.apply {
            left -= DensityUtils.dp(1)
            right += DensityUtils.dp(1)
            top -= DensityUtils.dp(1)
            bottom += DensityUtils.dp(1)
        }
        c.drawRoundRect(
            selectedView,
            DensityUtils.dp(6).toFloat(),
            DensityUtils.dp(6).toFloat(),
            borderPaint
        )

        // Shrinks the rect by 2dp on each side, a net 1dp inset from the item, so the white stroke
        // starts where the border ends.
        selectedView.apply {
            left += DensityUtils.dp(2)
            right -= DensityUtils.dp(2)
            top += DensityUtils.dp(2)
            bottom -= DensityUtils.dp(2)
        }
        c.drawRoundRect(
            selectedView,
            DensityUtils.dp(4).toFloat(),
            DensityUtils.dp(4).toFloat(),
            innerStrokePaint
        )

    }
}
