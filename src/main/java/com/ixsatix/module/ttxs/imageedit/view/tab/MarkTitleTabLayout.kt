/*
 * Builds a horizontal title bar: one equal-weight TextImageButton for each MarkTabLayoutItem, then
 * a fixed-width confirm ImageView as the last child. refresh adds a left padding equal to the
 * confirm button's width, so the tab area has the same space on both sides. There are three
 * separate listeners: item clicks send the item type, the confirm button sends its own view, and
 * notifyTabSelected forwards the selected type after the TabBar handling. setItems copies the list
 * and rebuilds every view.
 */
package com.ixsatix.module.ttxs.imageedit.view.tab

import com.ixsatix.module.ttxs.imageedit.view.tab.TabBar.TabItemClickListener
import com.ixsatix.module.ttxs.imageedit.view.tab.TabBar.TabSelectListener
import com.ixsatix.module.ttxs.imageedit.view.tab.TabBar.TabClickListener
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.ttxs.imageedit.view.TextImageButton
import com.ixsatix.module.ttxs.photoedit.R

class MarkTitleTabLayout : LinearLayout, TabBar {

    constructor(context: Context) : super(context) {
        initAttrs(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(context, attrs)
    }

    /**
     * Read lazily from resources on first use, which is the first refresh.
     */
    private val mConfirmBtnWidth: Int by lazy { resources.getDimensionPixelSize(R.dimen.photo_edit_title_bar_confirm_width) }

    private var selectEnable = false
    private var selectChangedListener: TabSelectListener? = null
    private var itemClickListener: TabItemClickListener? = null
    private var confirmClickListener: TabClickListener? = null
    override var dataList: MutableList<MarkTabLayoutItem> = mutableListOf()
        private set
    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.MarkTitleTabLayout, 0, 0).run {
            selectEnable = getBoolean(R.styleable.MarkTitleTabLayout_tmtl_select_enable, false)
            recycle()
        }
        orientation = HORIZONTAL
    }

    private fun addItems() {
        dataList.forEachIndexed { index, markTabItem ->
            val itemView = LayoutInflater.from(context).inflate(R.layout.layout_mark_property_tab_item, this, false) as TextImageButton
            bindItemButton(itemView, dataList[index])
            itemView.setText(resources.getString(dataList[index].textResId))
            itemView.isSelected = false
            itemView.setOnClickListener { itemClickListener?.onClick(it, dataList[index].type) }
            (itemView.layoutParams as LayoutParams).weight = 1f
            addView(itemView)
        }
    }

    private fun addConfirmButton() {
        val confirmButton = ImageView(context)
        confirmButton.layoutParams = LayoutParams(mConfirmBtnWidth, LayoutParams.MATCH_PARENT)
        confirmButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mark_confirm_normal_ic))
        // Converts 14dp horizontal and 22dp vertical padding to pixels, which shrinks the confirm
        // icon inside its fixed-width box.
        val paddingHorizontal = DensityUtils.dp2px(context, 14f)
        val paddingVertical = DensityUtils.dp2px(context, 22f)
        confirmButton.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
        confirmButton.setOnClickListener {
            confirmClickListener?.onClick(it)
        }
        addView(confirmButton)
    }

    /**
     * TabBar's own handling runs first, then the select listener, if one is set, receives the
     * type.
     */
    override fun notifyTabSelected(type: Int) {
        super.notifyTabSelected(type)
        selectChangedListener?.onSelectChanged(type)
    }

    override fun isReady() = selectEnable

    fun refresh() {
        removeAllViews()
        // A left padding equal to the confirm button's width balances the button on the right.
        setPadding(mConfirmBtnWidth, 0, 0, 0)
        addItems()
        // The confirm button is added after the items, so it is always the rightmost child.
        addConfirmButton()
    }

    override val container: LinearLayout
        get() = this

    override fun setItems(dataList: List<MarkTabLayoutItem>) {
        this.dataList = dataList.toMutableList()
        refresh()
    }

    fun setOnConfirmItemClickListener(listener: TabClickListener) {
        confirmClickListener = listener
    }

    override fun setOnItemClickListener(listener: TabItemClickListener) {
        itemClickListener = listener
    }

    fun setOnItemSelectChangedListener(listener: TabSelectListener) {
        selectChangedListener = listener
    }
}
