/*
 * Adds the spacing between track items and draws the selection frame over the selected one.
 * getItemOffsets gives each item a left gap, and gives the last item extra trailing room.
 * onDrawOver finds the attached child at the adapter's selected position. It then draws an
 * optional partial highlight and two nested rounded borders around it. Both overrides do nothing
 * unless the adapter is a TrackElementAdapter. The highlight setters do not invalidate, so a
 * change appears on the next redraw.
 */
package com.ixsatix.video.clip.template.view.track

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.video.clip.base.dp

/**
 * 底部轨道素材（用于时长内展示）装饰类
 */
class TrackElementDecoration : RecyclerView.ItemDecoration() {
    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#9EBEFF")
        alpha = 128
        style = Paint.Style.FILL
    }

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#2254F4")
        strokeWidth = 2.dp.toFloat()
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
    }

    private val innerBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = 2.dp.toFloat()
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
    }
    /**
     * Neither field triggers a redraw when set. Callers must invalidate the RecyclerView for a
     * change to show.
     */
    private var highlightEnabled = false
    private var highlightFraction = 0f

    fun setHighlightEnabled(enabled: Boolean) {
        highlightEnabled = enabled
    }

    fun setHighlightFraction(fraction: Float) {
        highlightFraction = fraction
    }

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        (parent.adapter as? TrackElementAdapter)?.apply {
            val position = parent.getChildAdapterPosition(view)
            // A negative position marks a view with no adapter position; outRect is then left as
            // it was passed in.
            if(position < 0) {
                return
            }
            // The first item gets 24 dp on the left and every other item 8 dp. The last item also
            // gets 8 dp trailing if there are at most 4 items, or 56 dp otherwise. A single item
            // takes only the first-item branch, so it gets no trailing space.
            if(position == 0) {
                outRect.set(24.dp, 0, 0, 0)
            } else if (position == itemCount - 1) {
                // 添加预留当前的占位空间
                val remain = if(itemCount <= 4) {
                    8.dp
                } else {
                    56.dp
                }
                outRect.set(8.dp, 0, remain, 0)
            } else {
                outRect.set(8.dp, 0, 0, 0)
            }
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        (parent.adapter as? TrackElementAdapter)?.apply {
            val selectedPosition = getSelectedPosition()
            val count = parent.childCount
            var selectedRect: RectF? = null
            // Only attached children are scanned, so a selected item scrolled off screen draws
            // nothing.
            for (i in 0 until count) {
                val child = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(child)
                if (position < 0) {
                    continue
                }
                val rectF = RectF(
                    child.left.toFloat(),
                    child.top.toFloat(),
                    child.right.toFloat(),
                    child.bottom.toFloat()
                )
                if (position == selectedPosition) {
                    selectedRect = rectF
                    break
                }
            }
            if(selectedRect == null) {
                return
            }
            if(highlightEnabled) {
                val highlightRect = RectF().apply {
                    left = selectedRect.left// 绘制高亮
                    top = selectedRect.top
                    bottom = selectedRect.bottom
                    // The highlight grows from the left edge. For a 200 px wide item at fraction
                    // 0.25, the right edge is left + 50.
                    right = left + selectedRect.width() * highlightFraction
                }
                canvas.drawRoundRect(highlightRect, 4.dp.toFloat(), 4.dp.toFloat(), highlightPaint)
            }
            // 绘制边框
            selectedRect.apply {
                // The rect is pushed out by 1 dp, and the 2 dp blue stroke is centred on that
                // outline, so it straddles the item's edge.
                left -= 1.dp.toFloat()
                right += 1.dp.toFloat()
                top -= 1.dp.toFloat()
                bottom += 1.dp.toFloat()
            }
            canvas.drawRoundRect(selectedRect, 6.dp.toFloat(), 6.dp.toFloat(), borderPaint)
            selectedRect.apply {
                // The rect is pulled in by 2 dp, 1 dp inside the original bounds, and the white 2
                // dp stroke uses a smaller 4 dp radius to nest inside the blue one.
                left += 2.dp.toFloat()
                right -= 2.dp.toFloat()
                top += 2.dp.toFloat()
                bottom -= 2.dp.toFloat()
            }
            canvas.drawRoundRect(selectedRect, 4.dp.toFloat(), 4.dp.toFloat(), innerBorderPaint)
        }
    }
}
