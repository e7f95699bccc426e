/*
 * Adds single-item selection on top of BaseQuickAdapter. A click first runs handleItemClick. When
 * selection is enabled and the position is in range, it moves selectedPosition, reports
 * onItemSelectChanged, and refreshes the new and old rows; only then is the caller's click
 * listener called. selectedCount records how many rows were refreshed. When convert rebinds them,
 * it posts a task that fires onItemSelected or onItemDeselected for the matching row and
 * decrements the count, so each change gives one callback per affected row. Subclasses draw rows
 * in bindItem because convert is final.
 */
package com.ixsatix.module.ttxs.imageedit.view.property.adapter

import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.module.ttxs.imageedit.view.property.PropertyView

/**
 * 可选择的item列表适配器
 *
 * @param <T> 子类定义的数据类型
 */
abstract class ItemSelectableAdapter<T>(
    @LayoutRes layoutResId: Int,
    data: List<T> = ArrayList()
) : BaseQuickAdapter<T, BaseViewHolder>(layoutResId, data) {

    /**
     * 选择发生变化时通知的监听器
     */
    private var selectChangedListener: OnItemSelectChangedListener? = null

    /**
     * 点击监听器
     * - 内部要对点击进行处理
     * - 处理完选中状态后再通知
     */
    private var itemClickListener: BaseQuickAdapter.OnItemClickListener? = null

    /**
     * item 长按监听器
     */
    private var longPressListener: PropertyView.ItemActionListener? = null

    /**
     * 是否可以选择 默认不可选择
     */
    private var isSelectable = false

    /**
     * 本次选中的位置
     */
    var selectedPosition: Int = -1

    /**
     * 前一次选中的位置 为-1时 就表示没有
     */
    var previousPosition: Int = -1
        private set

    /**
     * 用来记录需要变更的数量
     */
    private var selectedCount = 0

    /**
     * The internal listener is registered with the base class only here. The
     * setOnItemClickListener override below just stores the caller's listener, so replacing it
     * cannot skip the selection update, which runs first.
     */
    init {
        super.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            handleItemClick(position)
            itemClickListener?.onItemClick(adapter, view, position)
        }
    }

    override fun setOnItemClickListener(listener: BaseQuickAdapter.OnItemClickListener?) {
        this.itemClickListener = listener
    }

    /**
     * 是否可以选择
     *
     * @return 可以进行选择 则需要点击后改变选中状态
     */
    fun isSelectable(): Boolean {
        return this.isSelectable
    }

    /**
     * 设置是否可以选择
     *
     * @param selectable true 可以选择
     */
    fun setSelectable(selectable: Boolean) {
        this.isSelectable = selectable
    }

    /**
     * 设置选中状态变换的监听器
     *
     * @param listener 监听器
     */
    open fun setOnItemSelectChangedListener(listener: OnItemSelectChangedListener?) {
        this.selectChangedListener = listener
    }

    /**
     * 清除选择
     */
    fun clearSelection() {
        // Goes through selectPosition(-1). That records the old row as previousPosition, reports
        // current -1 to the listener and refreshes only that row.
        if (isSelectable && isValidPosition(this.selectedPosition)) {
            selectPosition(-1)
        }
    }

    /**
     * 处理item点击后变换选中逻辑
     *
     * @param position 点击的位置
     */
    @CallSuper
    open fun handleItemClick(position: Int) {
        // Clicking the row that is already selected changes nothing, because selectPosition
        // returns early on an unchanged position; a click never turns selection off.
        if (isSelectable && isValidPosition(position)) {
            selectPosition(position)
        }
    }

    /**
     * 绘制item 绘制逻辑放在这里
     */
    abstract fun bindItem(holder: BaseViewHolder, item: T, position: Int)

    /**
     * 判断此位置是否是选中状态
     *
     * @param position 需要确认的位置
     * @return 是否是选中
     */
    fun isPositionSelected(position: Int): Boolean {
        // False whenever selection is disabled, even if selectedPosition still holds an index.
        return isSelectable && this.selectedPosition == position
    }

    /**
     * 判断位置是否在数据范围内
     *
     * @param position 索引位置
     * @return true 有效位置
     */
    private fun isValidPosition(position: Int): Boolean {
        return position >= 0 && position < data.size
    }

    /**
     * 选择指定索引的view
     *
     * @param position 需要变换为选择状态的位置
     */
    private fun selectPosition(position: Int) {
        val previousPosition = this.selectedPosition
        if (previousPosition == position) {
            return
        }
        // Updated only on a real change, so it keeps the row most recently replaced.
        this.previousPosition = previousPosition
        this.selectedPosition = position

        // 通知选中位置变换
        selectChangedListener?.onItemSelectChanged(position, previousPosition)

        // 更新选中状态
        selectedCount = 0
        // For example, moving from 1 to 3 refreshes rows 3 and 1 and leaves selectedCount at 2;
        // moving from -1 to 0 refreshes only row 0 and leaves it at 1.
        if (this.selectedPosition != -1) {
            selectedCount++
            notifyItemChanged(this.selectedPosition)
        }

        // 更新前一次选中的状态
        if (this.previousPosition != -1) {
            selectedCount++
            notifyItemChanged(this.previousPosition)
        }
    }

    protected final override fun convert(helper: BaseViewHolder?, item: T?) {
        if (helper == null) return
        if (item != null) {
            // The holder's layoutPosition is passed as the item index; a null item skips drawing
            // but still runs the selection check below.
            bindItem(helper, item, helper.layoutPosition)
        }
        // Posted to the item view so the callbacks run after this bind finishes; layoutPosition is
        // read again when the task runs.
        helper.itemView.post(Runnable {

            // 不可选择时不处理
            if (!isSelectable) {
                return@Runnable
            }

            // 当前item为新选中的位置
            if (this@ItemSelectableAdapter.selectedPosition == helper.layoutPosition) {
                // Once both callbacks of the latest change have fired the count is 0, so rows
                // rebound for other reasons do not repeat them.
                if (selectedCount > 0) {
                    selectChangedListener?.onItemSelected(
                        helper.itemView, helper.layoutPosition
                    )
                    selectedCount--
                }
            }
            if (previousPosition == helper.layoutPosition) {
                if (selectedCount > 0) {
                    selectChangedListener?.onItemDeselected(
                        helper.itemView, helper.layoutPosition
                    )
                    selectedCount--
                }
            }
        })
    }

    /**
     * 设置 item 长按监听器
     */
    fun setOnItemLongPressListener(listener: PropertyView.ItemActionListener) {
        this.longPressListener = listener
    }

    /**
     * 获取 item 长按监听器
     */
    fun getLongPressListener(): PropertyView.ItemActionListener? {
        return longPressListener
    }

    /**
     * 选择状态发生变化的监听器
     *
     * @see SimpleOnItemSelectChangedListener
     */
    interface OnItemSelectChangedListener {
        /**
         * 指定索引的item变为选中状态
         *
         * @param view     变为选中状态的view
         * @param position 变为选中状态的位置
         */
        fun onItemSelected(view: View, position: Int) {}

        /**
         * 前一次选中的item变为非选中状态
         *
         * @param view     变为非选中状态的view
         * @param position 变为非选中状态的位置
         */
        fun onItemDeselected(view: View, position: Int)

        /**
         * 更新 选择变化状态
         *
         * @param previous 前一次选中的位置
         * @param current  本次选中的位置
         */
        fun onItemSelectChanged(current: Int, previous: Int) {}
    }

    /**
     * 监听器 的simple类型
     * @see OnItemSelectChangedListener
     */
    abstract class SimpleOnItemSelectChangedListener : OnItemSelectChangedListener {
        /**
         * Gives empty bodies for all three callbacks, including onItemDeselected, which the
         * interface leaves abstract, so a subclass overrides only what it needs.
         */
        override fun onItemSelected(view: View, position: Int) {}
        override fun onItemDeselected(view: View, position: Int) {}
        override fun onItemSelectChanged(current: Int, previous: Int) {}
    }

    companion object
}
