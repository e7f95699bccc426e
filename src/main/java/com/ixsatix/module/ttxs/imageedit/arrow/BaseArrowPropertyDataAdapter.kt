/*
 * Makes an ItemSelectableAdapter selectable and wraps its selection callbacks so each bean's
 * isSelected flag follows the adapter's chosen position. The base listener slot is filled once in
 * init by a forwarder, and a caller's listener is stored separately and called after the flags
 * change. When data is set through t0, any bean already flagged is selected in the adapter, so
 * lists can arrive preselected.
 */
package com.ixsatix.module.ttxs.imageedit.arrow

import android.view.View
import androidx.annotation.LayoutRes
import com.ixsatix.module.ttxs.imageedit.bean.Selectable as SelectableBean
import com.ixsatix.module.ttxs.imageedit.view.property.adapter.ItemSelectableAdapter

abstract class BaseArrowPropertyDataAdapter<T : SelectableBean>(@LayoutRes layoutResId: Int, data: List<T>) : ItemSelectableAdapter<T>(layoutResId, data) {

    /**
     * The caller's listener; while it is null, callbacks only update the flags.
     */
    private var itemSelectListener: ItemSelectableAdapter.OnItemSelectChangedListener? = null

    init {
        isSelectable = true
        super.setOnItemSelectChangedListener(object : ItemSelectableAdapter.OnItemSelectChangedListener {

            override fun onItemDeselected(view: View, position: Int) {
                itemSelectListener?.onItemDeselected(view, position)
            }

            override fun onItemSelected(view: View, position: Int) {
                itemSelectListener?.onItemSelected(view, position)
            }

            override fun onItemSelectChanged(position: Int, lastPosition: Int) {
                // The safe calls skip a position that has no item, such as a previous selection
                // that never existed.
                getItem(position)?.isSelected = true
                getItem(lastPosition)?.isSelected = false
                itemSelectListener?.onItemSelectChanged(position, lastPosition)
            }
        })
    }

    /**
     * Overridden so callers never replace the forwarder registered in init; their listener is only
     * stored.
     */
    override fun setOnItemSelectChangedListener(listener: ItemSelectableAdapter.OnItemSelectChangedListener?) {
        itemSelectListener = listener
    }

    /**
     * The data is set first, then selectItem is called for each flagged bean in index order.
     */
    override fun t0(data: List<T>?) {
        super.t0(data)
        data?.forEachIndexed { index, t ->
            if (t.isSelected) {
                selectItem(index)
            }
        }
    }
}
