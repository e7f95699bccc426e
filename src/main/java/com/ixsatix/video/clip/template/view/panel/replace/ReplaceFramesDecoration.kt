/*
 * Spaces the rows of a list and draws a two-ring rounded border over the row that a
 * ReplaceFramesAdapter reports as selected. getItemOffsets gives the first and last items 10 dp on
 * their outer edge and 5 dp elsewhere, so neighbouring items end up 10 dp apart. onDrawOver finds
 * the selected row among the laid-out children and draws an outer ring, then a white inner ring,
 * on top of the row content.
 */
package com.ixsatix.video.clip.template.view.panel.replace

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ixsatix.video.clip.base.DensityUtils

class ReplaceFramesDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // Views being removed can report -1; they get no offsets.
        if (position < 0) {
            return
        }
        val adapter = parent.adapter ?: return
        // With a single item, position 0 matches the first branch before the last-item branch, so
        // it gets 10 dp on the left and 5 dp on the right.
        when (position) {
            0 -> {
                outRect.set(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(5), 0)
            }
            adapter.itemCount - 1 -> {
                outRect.set(DensityUtils.dp2px(5), 0, DensityUtils.dp2px(10), 0)
            }
            else -> {
                outRect.set(DensityUtils.dp2px(5), 0, DensityUtils.dp2px(5), 0)
            }
        }
    }

    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = Color.parseColor("#2254F4")
        strokeWidth = DensityUtils.dp2px(2).toFloat()
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
    }

    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = Color.WHITE
        strokeWidth = DensityUtils.dp2px(2).toFloat()
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // Any other adapter type draws nothing, since selectedPosition is needed.
        val adapter = parent.adapter as? ReplaceFramesAdapter ?: return
        var selectedRect: RectF? = null
        // Only attached children are scanned, so a selected row scrolled off screen gets no
        // border.
        recycler@ for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position < 0) {
                continue@recycler
            }
            val rect = RectF(
                child.left.toFloat(),
                child.top.toFloat(),
                child.right.toFloat(),
                child.bottom.toFloat()
            )
            if (position == adapter.selectedPosition) {
                selectedRect = rect
                break
            }
        }
        if (selectedRect == null) {
            return
        }
        // The rect grows by 1 dp on each side, so the 2 dp stroke, centred on that edge, covers
        // the 2 dp just outside the child.
        selectedRect.left -= DensityUtils.dp2px(1).toFloat()
        selectedRect.right += DensityUtils.dp2px(1).toFloat()
        selectedRect.top -= DensityUtils.dp2px(1).toFloat()
        selectedRect.bottom += DensityUtils.dp2px(1).toFloat()
        // 边界颜色
        c.drawRoundRect(
            selectedRect!!,
            DensityUtils.dp2px(6).toFloat(),
            DensityUtils.dp2px(6).toFloat(),
            selectedPaint
        )
        // The rect shrinks by 2 dp to sit 1 dp inside the child, so the white stroke covers the 2
        // dp just inside, directly next to the outer ring. The radius falls from 6 to 4 dp, which
        // keeps the two rings' corners concentric.
        selectedRect.left += DensityUtils.dp2px(2).toFloat()
        selectedRect.right -= DensityUtils.dp2px(2).toFloat()
        selectedRect.top += DensityUtils.dp2px(2).toFloat()
        selectedRect.bottom -= DensityUtils.dp2px(2).toFloat()
        c.drawRoundRect(
            selectedRect,
            DensityUtils.dp2px(4).toFloat(),
            DensityUtils.dp2px(4).toFloat(),
            outlinePaint
        )
    }
}
