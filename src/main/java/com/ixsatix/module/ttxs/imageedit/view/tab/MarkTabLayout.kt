/*
 * Builds a horizontally scrolling tab strip: one inflated LinearLayout container inside the scroll
 * view, holding a TextImageButton for each MarkTabLayoutItem. Width, padding, icon size, icon-text
 * spacing, color filter and red-dot text come from XML attributes read once at construction.
 * refresh combines these with the item count to pick each item's width and the container's side
 * padding, then rebuilds the container and all items. setItems copies the list and calls refresh.
 * Clicks pass the item's type to the current TabItemClickListener.
 */
package com.ixsatix.module.ttxs.imageedit.view.tab

import com.ixsatix.module.ttxs.imageedit.view.tab.TabBar.TabItemClickListener
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.ixsatix.module.ttxs.imageedit.util.ColumnSizeUtils
import com.ixsatix.module.ttxs.imageedit.view.TextImageButton
import com.ixsatix.module.ttxs.photoedit.R

class MarkTabLayout : HorizontalScrollView, TabBar {

    constructor(context: Context) : super(context) {
        initAttrs(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(context, attrs)
    }

    private var selectEnable = false
    private var itemClickListener: TabItemClickListener? = null
    /**
     * Stays null until the first refresh, and a new instance replaces it on every refresh.
     */
    override var container: LinearLayout? = null
        private set
    override var dataList: MutableList<MarkTabLayoutItem> = mutableListOf()
        private set

    /**
     * For itemWidth, padding, iconSize and iconTextPadding, 0 means the attribute was not set, so
     * a fallback or the button's default is used.
     */
    private var itemWidth = 0
    private var padding = 0
    private var iconSize = 0
    private var imageColorFilterEnable = true
    private var iconTextPadding = 0
    private var redDotText: String? = null

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.MarkTabLayout, 0, 0).run {
            selectEnable = getBoolean(R.styleable.MarkTabLayout_mtl_select_enable, false)
            padding = getDimensionPixelSize(R.styleable.MarkTabLayout_mtl_padding, 0)
            itemWidth = getDimensionPixelSize(R.styleable.MarkTabLayout_mtl_item_width, 0)
            iconSize = getDimensionPixelSize(R.styleable.MarkTabLayout_mtl_icon_size, 0)
            imageColorFilterEnable = getBoolean(R.styleable.MarkTabLayout_mtl_image_color_filter_enable, true)
            iconTextPadding = getDimensionPixelSize(R.styleable.MarkTabLayout_mtl_icon_text_padding, 0)
            redDotText = getString(R.styleable.MarkTabLayout_mtl_red_dot_text)
            recycle()
        }
        isHorizontalScrollBarEnabled = false
    }

    /**
     * Picks the item width in this order: an explicit itemWidth first; otherwise, if a padding was
     * set, the fixed bottom-bar button width; otherwise the ColumnSizeUtils width for the item
     * count. For example, with no width or padding and 4 items, it returns getColumnWidth(context,
     * 4).
     */
    private fun calcItemWidth() = if (itemWidth != 0) itemWidth else {
        if (padding != 0) resources.getDimensionPixelSize(R.dimen.photo_edit_mosaic_bottom_bar_btn_width)
        else {
            ColumnSizeUtils.getColumnWidth(context, dataList.size)
        }
    }

    /**
     * An explicit padding is used as is. Otherwise ColumnSizeUtils computes the offset from the
     * item count and the width already chosen.
     */
    private fun calcPadding(itemWidth: Int) = if (padding != 0) padding else {
        ColumnSizeUtils.getColumnOffset(context, dataList.size, itemWidth)
    }

    override fun isReady() = selectEnable

    fun refresh() {
        removeAllViews()
        // The width must be computed first, because the padding fallback depends on it.
        val itemWidth = calcItemWidth()
        val pad = calcPadding(itemWidth)
        // A HorizontalScrollView accepts only one direct child, so the earlier removeAllViews is
        // required before this new container is added.
        container = LayoutInflater.from(context).inflate(R.layout.layout_mark_property_tab, this, false) as LinearLayout
        container?.setPadding(pad, 0, pad, 0)
        // Clears any children that the inflated container layout may declare, so it holds only the
        // buttons added below.
        container?.removeAllViews()
        addView(container)
        dataList.forEachIndexed { index, markTabItem ->
            val itemView = LayoutInflater.from(context).inflate(R.layout.layout_mark_property_tab_item, this, false) as TextImageButton
            itemView.setImageColorFilterEnable(imageColorFilterEnable)
            bindItemButton(itemView, dataList[index])
            itemView.setText(resources.getString(dataList[index].textResId))
            itemView.isSelected = false
            itemView.setOnClickListener { itemClickListener?.onClick(it, dataList[index].type) }
            // These params replace the inflated ones, giving every item the same computed width
            // and the full height of the container.
            itemView.layoutParams = LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT)
            // A size of 0 keeps the button's own icon size. The text margin check below works the
            // same way.
            if (iconSize != 0) {
                itemView.setIconSize(iconSize, iconSize)
            }
            if (iconTextPadding != 0) {
                itemView.setTextMarginTop(iconTextPadding)
            }
            // The same red-dot text goes on every item when it is set.
            if (!redDotText.isNullOrEmpty()) {
                itemView.setRedDotText(redDotText!!)
            }
            container?.addView(itemView)
        }
    }

    override fun setItems(dataList: List<MarkTabLayoutItem>) {
        this.dataList = dataList.toMutableList()
        refresh()
    }

    override fun setOnItemClickListener(listener: TabItemClickListener) {
        itemClickListener = listener
    }
}
