/*
 * Shows 2, 3, 4, 6 or 9 images as a grid of square ImageViews loaded with Glide. setListPath trims
 * the list to an allowed count and requests layout. onMeasure then sizes the view, rebuilds and
 * sizes the children through populateViews, measures them and binds click listeners, and onLayout
 * places them row by row. Each cell uses the fixed nsv_item_size, or is derived from the measured
 * width, the itemMargin gaps and the count per row when that size is zero.
 */
package com.pelvivia.pelvivia.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import com.pelvivia.pelvivia.R
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.imageloader.glideModule.GlideApp

/**
 * 用来展示 2, 3, 4, 6, 9 张图片的 View
 */

class NSquareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    /**
     * Fixed cell side in pixels from nsv_item_size; zero means cells are sized from the view's
     * width.
     */
    private var itemSize: Int = 0
    /**
     * Gap between cells in pixels; 10dp unless nsv_item_margin is set.
     */
    private var itemMargin: Int
    private var clickListener: OnSquareClickListener? = null

    init {
        itemMargin = DensityUtils.dpToPx(this.context, 10f)
        attrs?.let {
            val typeAttrs = context.obtainStyledAttributes(it, R.styleable.NSquareView)
            itemMargin = typeAttrs.getDimension(
                R.styleable.NSquareView_nsv_item_margin,
                itemMargin.toFloat()
            ).toInt()
            itemSize = typeAttrs.getDimension(
                R.styleable.NSquareView_nsv_item_size,
                0f
            ).toInt()
            typeAttrs.recycle()
        }
    }

    private val paths = arrayListOf<String>()
    /**
     * Reused across layouts; index i always shows paths[i].
     */
    private val imageViews = arrayListOf<ImageView>()

    /**
     * 每行的个数
     */
    private fun calcItemSize(imgSize: Int): Int {
        // Returns images per row, because getColumnCount acts as the row count: 6 gives 6 / 2 = 3,
        // 2 gives 2 / 1 = 2.
        return imgSize / getColumnCount(imgSize)
    }

    /**
     * ImageView 的大小
     */
    private fun applyItemSize(imageView: ImageView) {
        if (itemSize != 0) {
            imageView.layoutParams = ViewGroup.LayoutParams(itemSize, itemSize)
        } else {
            val itemCount = calcItemSize(paths.size)
            val sideSize =
                (measuredWidth - paddingLeft - paddingRight - itemMargin * (itemCount - 1)) / itemCount
            imageView.layoutParams = ViewGroup.LayoutParams(sideSize, sideSize)
        }
    }

    private fun bindClickListeners() {
        imageViews.forEachIndexed { index, imageView ->
            imageView.setOnClickListener { clickListener?.onClick(index, paths[index]) }
        }
    }

    private fun populateViews() {
        // With no paths, the old children stay attached.
        if (paths.isEmpty()) return

        // 复用，如果存在,则更新大小
        removeAllViews()
        // Existing ImageViews are resized and re-added in order; new ones are created only beyond
        // the current list.
        for (i in paths.indices) {
            if (i < imageViews.size) {
                applyItemSize(imageViews[i])
            } else {
                val imageView = ImageView(context)
                applyItemSize(imageView)
                imageViews.add(imageView)
            }
            addView(imageViews[i])
        }

        // 去掉多余的
        if (imageViews.size > paths.size) {
            // Removes from the end so indices still to be removed don't shift.
            for (i in imageViews.size - 1 downTo paths.size) {
                imageViews.removeAt(i)
            }
        }

        // 加载图片
        loadImages()
    }

    private fun loadImages() {
        paths.indices.forEach { index ->
            imageViews.getOrNull(index)?.let {
                GlideApp.with(context).load(paths[index]).into(it)
            }
        }
    }

    fun setListPath(list: ArrayList<String>) {
        // Lists with fewer than two paths are ignored, and the previous images stay.
        if (list.size < 2) {
            return
        }
        // remove informal number
        trimToValidCount(list)

        paths.clear()
        paths.addAll(list)
        requestLayout()
    }

    fun setOnSqaureClickListener(listener: OnSquareClickListener) {
        clickListener = listener
    }

    /**
     * 递归去除多余的 item, 直到符合
     */
    private fun trimToValidCount(list: ArrayList<String>) {
        // Mutates the caller's list. Example: 8 becomes 7, then 6, which is allowed, and 5 becomes
        // 4; the size check in setListPath means trimming stops at 2 at the latest.
        if (isSquareCount(list.size)) return
        list.removeAt(list.lastIndex)
        trimToValidCount(list)
    }

    private fun getColumnCount(imgSize: Int): Int {
        // Row count: 2 or 3 images give one row, 4 or 6 give two, 9 gives three.
        return when (imgSize) {
            2, 3 -> 1
            4, 6 -> 2
            9 -> 3
            else -> 1
        }
    }

    /**
     * 是否是指定的图片数量
     */
    private fun isSquareCount(size: Int): Boolean {
        return size == 2 || size == 3 || size == 4 || size == 6 || size == 9
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // children' s coordinate
        if (imageViews.size == 2 || imageViews.size == 4 || imageViews.size == 3 || imageViews.size == 6 || imageViews.size == 9) {
            val column = calcItemSize(imageViews.size)
            var left = 0
            var top = 0
            imageViews.forEachIndexed { index, imageView ->
                if (index % column == 0) {
                    // column first
                    left = paddingLeft
                    // The previous view's bottom was set earlier in this same loop, so each new
                    // row starts below it.
                    top = if (index == 0) paddingTop else (imageViews[index - 1].bottom + itemMargin)
                } else {
                    // row next
                    left = imageViews[index - 1].right + itemMargin
                }
                imageView.layout(
                    left,
                    top,
                    left + imageViews[index].measuredWidth,
                    top + imageViews[index].measuredHeight
                )
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val column = calcItemSize(paths.size)
        val row = getColumnCount(paths.size)
        // self view's size
        if (itemSize == 0) setMeasuredDimension(measuredWidth, measuredWidth)
        else {
            // Example: 6 images at 100px with margin 10 give 3*100 + 2*10 = 320 wide and 2*100 +
            // 10 = 210 high.
            setMeasuredDimension(
                column * itemSize.toInt() + (column - 1) * itemMargin,
                row * itemSize.toInt() + (row - 1) * itemMargin
            )
        }
        // children's size
        populateViews()
        imageViews.forEach {
            measureChild(it, measuredWidth, measuredWidth)
        }
        // Replaces the square size set above with rows of the first child's height plus the gaps
        // between them.
        if (itemSize == 0 && imageViews.isNotEmpty()) {
            setMeasuredDimension(
                measuredWidth,
                imageViews[0].measuredHeight * row + (row - 1) * itemMargin
            )
        }

        // Rebound on every measure so each index matches the current paths.
        bindClickListeners()
    }

    interface OnSquareClickListener {
        fun onClick(position: Int, path: String)
    }
}
