/*
 * A LinearLayoutManager that, when spanCount is positive, sizes every child along the list
 * direction so a fixed number fit inside the RecyclerView. Before each child is measured, it
 * overwrites the child's layout-params height (vertical) or width (horizontal), then lets the
 * normal measurement run. A nonzero extraExposedRatio divides the size by spanCount plus the
 * ratio; otherwise extraExposedSize pixels are subtracted first. Horizontal widths are then handed
 * to childWidthFixer.
 */
package com.ixsatix.module.ttxs.imageedit.view.property.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 使一屏显示固定个数 item 的线性布局管理器
 * - [spanCount] 一屏显示的 item 个数
 * - [extraExposedRatio] 额外露出的 item 比例 比如可以超出一点 不为 0 时优先使用
 * - [extraExposedSize] 额外留出的像素大小
 */
class LinearGridLayoutManager : LinearLayoutManager {
    /**
     * 列表方向上 额外留出的像素大小
     */
    var extraExposedSize: Int = 0

    /**
     * 列表方向上 额外露出的 item 比例
     */
    var extraExposedRatio: Float = 0f

    /**
     * 一屏显示的 item 个数
     * - 不大于 0 时不修改 item 大小
     */
    var spanCount: Int = 0

    /**
     * 每一个item 宽度修复器
     * - 水平方向计算出 item 的宽度后 回调此函数
     * - 可以根据此宽度 对item做出修改
     */
    var childWidthFixer: ChildWidthFixer? = null

    constructor(context: Context, orientation: Int, spanSize: Int) : this(
        context, orientation, false, spanSize
    )

    constructor(context: Context, orientation: Int, reverseLayout: Boolean, spanSize: Int) : super(
        context, orientation, reverseLayout
    ) {
        this.spanCount = spanSize
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {

        // 获取属性
        val properties: RecyclerView.LayoutManager.Properties =
            getProperties(context, attrs, defStyleAttr, defStyleRes)
        // spanCount comes from the layout-manager XML attributes that RecyclerView's getProperties
        // reads.
        this.spanCount = properties.spanCount
    }

    override fun measureChildWithMargins(child: View, widthUsed: Int, heightUsed: Int) {
        if (spanCount > 0) {
            if (extraExposedRatio != 0f) {
                if (orientation == VERTICAL) {
                    // For example, a height of 1000 with spanCount 4 and ratio 0.5 gives 1000 /
                    // 4.5 = 222 px, with the fraction dropped by toInt.
                    val size = (height / (spanCount + extraExposedRatio)).toInt()
                    child.layoutParams.height = size
                } else {
                    val size = (width / (spanCount + extraExposedRatio)).toInt()
                    child.layoutParams.width = size
                    childWidthFixer?.fixChildWidth(child)
                }
            } else {
                if (orientation == VERTICAL) {
                    child.layoutParams.height = (height - extraExposedSize) / spanCount
                } else {
                    // Integer division: a width of 1080 with extraExposedSize 80 and spanCount 5
                    // gives (1080 - 80) / 5 = 200 px. The fixer runs after this value is set and
                    // may change it before measuring.
                    child.layoutParams.width = (width - extraExposedSize) / spanCount
                    childWidthFixer?.fixChildWidth(child)
                }
            }
        }
        // Runs after the params are changed, so the measurement uses the computed size.
        super.measureChildWithMargins(child, widthUsed, heightUsed)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            // Exceptions from the base layout pass are caught and printed, not rethrown.
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onScrollStateChanged(state: Int) {
        try {
            // Exceptions here are likewise printed and not rethrown.
            super.onScrollStateChanged(state)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 水平方向 item 宽度计算后的修复器
     */
    fun interface ChildWidthFixer {
        /**
         * 修复item的宽度
         *
         * @param child 将要修复的item
         */
        fun fixChildWidth(child: View)
    }
}
