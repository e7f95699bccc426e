/*
 * Base ListAdapter that sends each bind to the abstract bindItem and then attaches row click and
 * long-click handlers. Those handlers, and the child-view handlers a subclass adds through
 * setChildClickListeners, report to optional listeners. The listeners are read only when a click
 * happens, so setting one after rows are bound still takes effect. Subclasses supply the DiffUtil
 * callback and choose which child ids to report.
 */
package com.ixsatix.video.clip.history.view

import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<T, VH : RecyclerView.ViewHolder>(
    diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, VH>(diffCallback) {

    /**
     * Makes each found view clickable and reports its clicks with the holder's layoutPosition at
     * click time; ids missing from the item view are skipped.
     */
    open fun setChildClickListeners(vm: RecyclerView.ViewHolder, @IdRes vararg viewIds: Int) {
        viewIds.forEach {
            vm.itemView.findViewById<View?>(it)?.apply {
                if (!isClickable) {
                    isClickable = true
                }
                setOnClickListener { v ->
                    onItemChildClickListener?.onItemChildClick(this@BaseListAdapter, v, vm.layoutPosition)
                }
            }
        }
    }

    private var onItemChildClickListener: OnItemChildClickListener? = null

    private var onItemClickListener: OnItemClickListener? = null

    private var onItemLongClickListener: OnItemLongClickListener? = null

    /**
     * Item data is bound before the listeners, and both run on every bind, so recycled holders
     * always get fresh handlers.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        bindItem(holder, getItem(position), position)
        bindItemListeners(holder)
    }

    open fun setOnItemChildClickListener(listener: OnItemChildClickListener) {
        this.onItemChildClickListener = listener
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setOnItemLongClickListener(onItemLongClickListener: OnItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener
    }

    abstract fun bindItem(viewHolder: VH, item: T, position: Int)

    /**
     * Handlers read adapterPosition when clicked rather than capturing the bind position, so they
     * stay correct after items move without a rebind.
     */
    private fun bindItemListeners(holder: VH) {
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(this, holder.itemView, holder.adapterPosition)
        }
        // With no long-click listener the elvis yields true, so the long press is still consumed.
        holder.itemView.setOnLongClickListener { onItemLongClickListener?.onItemLongClick(this, holder.itemView, holder.adapterPosition) ?: true }
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: ListAdapter<*, *>, view: View, position: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: ListAdapter<*, *>, view: View, position: Int): Boolean
    }

    interface OnItemChildClickListener {
        fun onItemChildClick(adapter: ListAdapter<*, *>, view: View, position: Int)
    }
}
