/*
 * Draws an evenly spaced grid of lines over a view onto a GDCanvas. setGridConfig stores the
 * config and copies its color and stroke width into a shared, lazily created paint, so it must run
 * before draw for those values to apply. draw sizes square cells from the view's scaled size and
 * the column and row counts. It then picks a shift with getOffsets and draws the vertical and
 * horizontal lines through that shared paint.
 */
package com.ixsatix.painter.core.view

import android.graphics.Color
import android.view.View
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.painter.core.graphics.GDCanvas
import com.ixsatix.painter.core.graphics.GDPaint
import com.ixsatix.painter.core.utils.ColorFormatUtils
import kotlin.math.abs

/**
 * Grid渲染对象
 *
 * @param view 画板view
 */
class PainterGridRender(private val view: View) {
    /**
     * Null until setGridConfig is called; draw treats null the same as zero columns and rows and
     * draws nothing.
     */
    private var gridConfig: GridConfig? = null
    /**
     * Kept across calls and changed only by setGridConfig, so a config with a null color or width
     * leaves the earlier value on the paint.
     */
    private val paint: GDPaint by lazy {
        GDPaint().apply {
            setAntiAlias(true)
        }
    }

    fun setGridConfig(gridConfig: GridConfig?) {
        this.gridConfig = gridConfig
        gridConfig?.color?.let {
            // The formatted color string goes to Color.parseColor, which throws
            // IllegalArgumentException for a string it cannot parse.
            paint.setColor(Color.parseColor(ColorFormatUtils.formatColor(it)))
        }
        gridConfig?.strokeWidth?.let {
            val context = IxsatixApplication.getContext()
            // The configured width is truncated to an Int, treated as dp and converted to pixels
            // for the current density.
            paint.setStrokeWidth(DensityUtils.dpToPx(context, it.toInt()))
        }
    }

    fun draw(canvas: GDCanvas) {
        // Only the sizes of columns and rows matter here; their elements are never read.
        val columnSize = gridConfig?.columns?.size ?: 0
        val rowSize = gridConfig?.rows?.size ?: 0
        if (columnSize == 0 && rowSize == 0) {
            return
        }
        val gridColor = gridConfig?.color
        val gridStrokeWidth = gridConfig?.strokeWidth ?: 0

        // Nothing is drawn without a color, or with a stroke width of zero or less, even when
        // counts are set.
        if (gridColor.isNullOrEmpty() || gridStrokeWidth <= 0) {
            return
        }
        // Sizes include the view's scale, so the grid spans the view as it appears scaled.
        val gridViewWidth = view.width * view.scaleX
        val gridViewHeight = view.height * view.scaleY
        // Cells are square: the step is the smaller of height per row and width per column, with
        // zero or one row counted as one. For 1000x600 with 3 columns and 2 rows, min(600/2,
        // 1000/3) gives 300. With zero columns the width term is a float division by zero,
        // infinite for a positive width, so the height term wins.
        var gridStep: Float
        // 计算每行网格线的高度
        gridStep = if (rowSize == 0 || rowSize == 1) {
            (gridViewHeight / 1).coerceAtMost(gridViewWidth / columnSize)
        } else {
            (gridViewHeight / rowSize).coerceAtMost(gridViewWidth / columnSize)
        }

        // Offsets are added to line positions: first shifts vertical lines along x, second shifts
        // horizontal lines along y.
        val offset: Pair<Float, Float> = getOffsets(columnSize, rowSize, gridViewWidth, gridViewHeight, gridStep)
        drawVerticalLines(columnSize, gridViewWidth, gridViewHeight, gridStep, offset, canvas)
        drawHorizontalLines(rowSize, gridViewWidth, gridViewHeight, gridStep, offset, canvas)
    }

    /**
     * 获得偏移量,注意越界的处理
     *
     * @param columnSize 要求的x方向网格数
     * @param rowSize 要求的y方向网格数
     * @param gridViewWidth 横向长度
     * @param gridViewHeight 纵向长度
     * @param gridStep 网格的实际长度
     * @return 偏移量
     */
    private fun getOffsets(
        columnSize: Int,
        rowSize: Int,
        gridViewWidth: Float,
        gridViewHeight: Float,
        gridStep: Float
    ): Pair<Float, Float> {
        // Equal counts shift by the difference between the view's width and height; unequal counts
        // shift by how far the run of columns overflows the width.
        return if (columnSize == rowSize) {
            computeEdgeOffsets(gridViewWidth, gridViewHeight) // 两边都对称的情况
        } else {
            computeOverflowOffsets(gridViewWidth, gridViewHeight, gridStep, columnSize) // 非对称，处理越界的情况
        }
    }

    /**
     * Shifts by half the difference between width and height. A taller view moves horizontal lines
     * down, a wider one moves vertical lines right, and a square view gets no shift.
     */
    private fun computeEdgeOffsets(length: Float, width: Float): Pair<Float, Float> {
        val diff = abs(length - width)
        return when {
            length < width -> Pair(0F, diff / 2)
            length > width -> Pair(diff / 2, 0F)
            else -> Pair(0f, 0f)
        }
    }

    private fun computeOverflowOffsets(
        length: Float,
        width: Float,
        stepLength: Float,
        columnSize: Int
    ): Pair<Float, Float> {
        // Only the x offset can be nonzero. When the columns at this step reach past the scaled
        // view width, lines move left by half the overflow. In the 1000-wide example, 3 columns of
        // 300 total 900, so the offset stays 0.
        val totalGridLength = stepLength * columnSize
        val diff = if (totalGridLength >= length) {
            abs(totalGridLength - length)
        } else {
            abs(length - width)
        }
        return Pair(if (view.width * view.scaleX < totalGridLength) -diff / 2 else 0F, 0f)
    }

    private fun drawVerticalLines(
        columnSize: Int,
        gridViewWidth: Float,
        gridViewHeight: Float,
        gridStep: Float,
        offset: Pair<Float, Float>,
        canvas: GDCanvas
    ) {
        // With zero or one column there is no interior line to draw.
        if (columnSize == 0 || columnSize == 1) return

        // Two columns always get a single centred line at half the width, ignoring the step and
        // the offset.
        if (columnSize == 2) {
            canvas.getCanvas()
                .drawLine(gridViewWidth / 2, 0F, gridViewWidth / 2, gridViewHeight, paint)
            return
        }

        // Lines sit at multiples of the step from 1 to columnSize-1, each spanning the full
        // height. With 3 columns at step 300 they fall at x = 300 and 600 plus the x offset.
        for (x in 1 until columnSize) {
            val initialX = x * gridStep
            canvas.getCanvas()
                .drawLine(initialX + offset.first, 0F, initialX + offset.first, gridViewHeight, paint)
        }
    }

    /**
     * Mirrors drawVerticalLines for rows: nothing for zero or one row, a centred line for two,
     * otherwise lines at multiples of the step plus the y offset, across the full width.
     */
    private fun drawHorizontalLines(
        rowSize: Int,
        gridViewWidth: Float,
        gridViewHeight: Float,
        gridStep: Float,
        offset: Pair<Float, Float>,
        canvas: GDCanvas
    ) {
        if (rowSize == 0 || rowSize == 1) return

        if (rowSize == 2) {
            canvas.getCanvas()
                .drawLine(0f, gridViewHeight / 2, gridViewWidth, gridViewHeight / 2, paint)
            return
        }

        for (i in 1 until rowSize) {
            val initialY = i * gridStep
            canvas.getCanvas()
                .drawLine(0f, initialY + offset.second, gridViewWidth, initialY + offset.second, paint)
        }
    }
}
