/*
 * Lets a bar of TextImageButton children be driven by tab type instead of position. Implementers
 * supply the container, the backing dataList and readiness. The default methods assume child i of
 * the container shows dataList[i]: they find an item's index by type, then update both the list
 * entry and the button at that index. Selection lives only in the buttons' selected state, and
 * selectedItem reads it back through the same index pairing.
 */
package com.ixsatix.module.ttxs.imageedit.view.tab

import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.module.ttxs.imageedit.view.TextImageButton

interface TabBar {

    val container: LinearLayout?

    val selectedItem: MarkTabLayoutItem?
        get() {
            container?.let {
                for (i in 0 until it.childCount) {
                    val child = it.getChildAt(i)
                    if (child.isSelected) {
                        return dataList[i]
                    }
                }
            }
            return null
        }

    /**
     * 数据源管理
     */
    val dataList: MutableList<MarkTabLayoutItem>

    fun setItems(dataList: List<MarkTabLayoutItem>)

    /**
     * Does nothing for an absent type. Otherwise it stores the new item at that index and
     * refreshes the button's icon and text from it; if the new item has a different type, later
     * lookups find it under that type.
     */
    fun replaceItem(tabType: Int, targetItem: MarkTabLayoutItem) {
        val index = indexOfType(tabType)
        if (index < 0) {
            return
        }
        dataList[index] = targetItem
        val button = getButtonAt(index)
        bindItemButton(button, targetItem)
        button?.setText(IxsatixApplication.getContext().resources.getString(targetItem.textResId))
    }

    /**
     * Stores the label in the item as well as on the button, so the data and the view keep
     * matching.
     */
    fun setItemTextRes(tabType: Int, textRes: Int) {
        val index = indexOfType(tabType)
        if (index < 0) {
            return
        }
        dataList[index].let { it.textResId = textRes }
        val button = getButtonAt(index)
        button?.setText(IxsatixApplication.getContext().resources.getString(textRes))
    }

    /**
     * Returns early when the type is already selected, so notifyTabSelected runs only on a change.
     * Otherwise it selects every button whose item has that type and clears the rest; an absent
     * type clears all buttons and still fires the callback.
     */
    fun selectTab(tabType: Int) {
        if (!isReady()) {
            return
        }
        if (selectedItem?.type == tabType) {
            return
        }
        for (index in dataList.indices) {
            val button = getButtonAt(index)
            button?.isSelected = dataList[index].type == tabType
        }
        notifyTabSelected(tabType)
    }

    fun deselectTab(tabType: Int) {
        if (!isReady()) {
            return
        }
        val button = getButtonOfType(tabType)
        button?.isSelected = false
    }

    fun getButtonOfType(tabType: Int): TextImageButton? {
        return getButtonAt(indexOfType(tabType))
    }

    /**
     * Linear scan that returns the first match, so with duplicate types only the first is
     * reachable; -1 makes getButtonAt return null, since getChildAt gives null for an out-of-range
     * index.
     */
    fun indexOfType(tabType: Int): Int {
        dataList.forEachIndexed { index, item ->
            if (item.type == tabType)
                return index
        }
        return -1
    }

    fun setOnItemClickListener(listener: TabItemClickListener)
    fun isReady(): Boolean

    /**
     * 选中切换后的回调，默认空实现
     */
    fun notifyTabSelected(tabType: Int) {}

    fun setItemIconUrl(tabType: Int, iconUrl: String) {
        val index = indexOfType(tabType)
        if (index < 0) {
            return
        }
        dataList[index].let { it.iconUrl = iconUrl }
        val button = getButtonAt(index)
        button?.setImageUrl(iconUrl)
    }

    /**
     * A non-empty icon URL takes priority over the resource id; with neither, the button keeps its
     * current image.
     */
    fun bindItemButton(button: TextImageButton?, target: MarkTabLayoutItem) {
        if (!target.iconUrl.isNullOrEmpty()) {
            button?.setImageUrl(target.iconUrl!!)
        } else {
            target.iconResId?.let {
                button?.setImageDrawable(ContextCompat.getDrawable(IxsatixApplication.getContext(), it))
            }
        }
    }

    /**
     * Clears every button without calling notifyTabSelected, unlike selectTab.
     */
    fun deselectAll() {
        if (!isReady()) {
            return
        }
        for (index in dataList.indices) {
            val button = getButtonAt(index)
            button?.isSelected = false
        }
    }

    /**
     * Does nothing when no button matches the type.
     */
    fun showRedDot(tabType: Int) {
        getButtonOfType(tabType)?.setRetDotVisibility(View.VISIBLE)
    }

    fun hideRedDot(tabType: Int) {
        getButtonOfType(tabType)?.setRetDotVisibility(View.GONE)
    }

    /**
     * The as? cast yields null for a missing container, an out-of-range position or a child that
     * is not a TextImageButton.
     */
    private fun getButtonAt(position: Int): TextImageButton? {
        return container?.getChildAt(position) as? TextImageButton
    }

    /**
     * 点击事件
     */
    fun interface TabItemClickListener {
        fun onClick(view: View, tabType: Int)
    }

    /**
     * 切换事件
     */
    fun interface TabSelectListener {
        fun onSelectChanged(tabType: Int)
    }

    fun interface TabClickListener {
        fun onClick(view: View)
    }

}
