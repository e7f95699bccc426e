package com.ixsatix.module.ttxs.imageedit.view.property

import android.view.View

/**
 * A property bar: a list of typed items (BasePropertyLayout) that reports clicks, long presses and
 * selection changes with the item's type and position, and whose items can be replaced or stashed
 * by type.
 */
interface PropertyView<T : PropertyView.PropertyItem> {

    fun setOnItemSelectedChangedListener(listener: OnItemSelectedChangedListener?)

    fun setOnItemClickListener(listener: OnItemClickListener?)

    fun setOnItemLongPressListener(listener: ItemActionListener?)

    fun setOrientation(orientation: Int)

    fun getItemData(): MutableList<T>

    fun setItemData(data: MutableList<T>)

    fun replaceItemAt(position: Int, item: T): Boolean

    fun replaceItemByType(type: Int, item: T): Boolean

    fun stashItemByType(type: Int)

    /** An item of the bar, told apart by its type. */
    interface PropertyItem {
        val type: Int
    }

    interface OnItemClickListener {
        fun onClick(view: View, type: Int, position: Int)
    }

    interface ItemActionListener {
        fun onItemLongPress(view: View, type: Int, position: Int)

        fun onItemLongPressEnd(view: View, type: Int, position: Int)
    }

    interface OnItemSelectedChangedListener {
        fun onItemSelected(view: View, type: Int, position: Int)

        fun onItemDeselected(view: View, type: Int, position: Int)

        fun onItemSelectChanged(oldType: Int, newType: Int, oldPosition: Int, newPosition: Int)
    }
}
