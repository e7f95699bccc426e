/*
 * Builds a vertical column of tab buttons, one inflated TextImageButton for each
 * MarkTabLayoutItem, added directly to the layout itself. setItems copies the caller's list and
 * calls refresh, which removes every child and inflates them again, so the views always match the
 * latest list. A click passes the item's type to the TabItemClickListener set at that moment. The
 * listener can therefore be set before or after the items.
 */
package com.ixsatix.module.ttxs.imageedit.view.tab

import com.ixsatix.module.ttxs.imageedit.view.tab.TabBar.TabItemClickListener
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.ixsatix.module.ttxs.imageedit.view.TextImageButton
import com.ixsatix.module.ttxs.photoedit.R

class MarkPadTabLayout : LinearLayout, TabBar {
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
    override var dataList: MutableList<MarkTabLayoutItem> = mutableListOf()
        private set
    /**
     * Called from every constructor. It reads only the select-enable flag, which defaults to false
     * when the attribute is missing. It recycles the typed array before returning.
     */
    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.MarkPadTabLayout, 0, 0).run {
            selectEnable = getBoolean(R.styleable.MarkPadTabLayout_pad_mtl_select_enable, false)
            recycle()
        }
        orientation = VERTICAL
    }

    private fun addItems() {
        dataList.forEachIndexed { index, markTabItem ->
            val itemView = LayoutInflater.from(context).inflate(R.layout.layout_pad_mark_property_tab_item, this, false) as TextImageButton
            bindItemButton(itemView, dataList[index])
            itemView.setText(resources.getString(dataList[index].textResId))
            itemView.isSelected = false
            // The listener is looked up when the click happens, not when the view is built, so a
            // listener set later still receives clicks.
            itemView.setOnClickListener { itemClickListener?.onClick(it, dataList[index].type) }
            addView(itemView)
        }
    }

    /**
     * Reports the XML select-enable flag read in initAttrs.
     */
    override fun isReady() = selectEnable

    /**
     * The old views are removed first, so calling refresh again with the same list rebuilds the
     * items instead of adding duplicates.
     */
    fun refresh() {
        removeAllViews()
        addItems()
    }

    override val container: LinearLayout
        get() = this

    /**
     * The list is copied, so later edits to the caller's list have no effect until setItems is
     * called again.
     */
    override fun setItems(dataList: List<MarkTabLayoutItem>) {
        this.dataList = dataList.toMutableList()
        refresh()
    }

    override fun setOnItemClickListener(listener: TabItemClickListener) {
        itemClickListener = listener
    }
}
