/*
 * A LinearLayout that hosts one RecyclerView and exposes it as a PropertyView list of typed items.
 * Subclasses supply the adapter and the layout manager. Init adds the RecyclerView, reads the
 * item_select_enable attribute, sizes the list for the current orientation and binds the adapter.
 * Adapter callbacks are forwarded to listener fields that are read only when each event fires, and
 * positions are translated into item types on the way. Items are looked up by type throughout, and
 * can be stashed out of the list by type and later put back at the position they were taken from.
 */
package com.ixsatix.module.ttxs.imageedit.view.property

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.module.ttxs.imageedit.view.property.adapter.ItemSelectableAdapter
import com.ixsatix.module.ttxs.photoedit.R
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

abstract class BasePropertyLayout<T : PropertyView.PropertyItem> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), PropertyView<T> {

    private val recyclerView = RecyclerView(context)
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var clickListener: PropertyView.OnItemClickListener? = null
    private var longPressListener: PropertyView.ItemActionListener? = null
    private var selectedChangedListener: PropertyView.OnItemSelectedChangedListener? = null
    /**
     * Created on the first stash only; it maps an item type to the position the item was removed
     * from and the item itself.
     */
    private val stashedItemsLazy = lazy { SparseArray<Pair<Int, T>>() }
    private val mStashsedPropertyItems: SparseArray<Pair<Int, T>>
        get() = stashedItemsLazy.value
    /**
     * setAdapter replaces this field wholesale, and every other method reads through it, so they
     * always act on the current adapter.
     */
    private var adapter: ItemSelectableAdapter<T> = createAdapter()

    // 为了做初始化标志用的，如果设置方向的代码执行在布局初始化之前就会NPE
    private var under = false

    protected val mRecyclerView: RecyclerView
        get() = recyclerView

    /**
     * -1 when nothing is selected or the selected position has no item.
     */
    open val selectedType: Int
        get() = adapter.getItem(adapter.selectedPosition)?.type ?: -1

    @Retention(AnnotationRetention.SOURCE)
    annotation class OrientationMode

    protected val recyclerViewOrientation: Int
        get() = if (orientation == LinearLayout.HORIZONTAL) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL

    init {
        // addView gives the RecyclerView LinearLayout.LayoutParams, which
        // setRecyclerViewOrientation later casts and resizes.
        addView(recyclerView)
        under = true

        var selectEnable = false
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.BasePropertyLayout).run {
                selectEnable = getBoolean(R.styleable.BasePropertyLayout_item_select_enable, false)
                recycle()
            }
        }

        // RecyclerView 沿用本布局的滚动相关设置
        recyclerView.let {
            it.overScrollMode = overScrollMode
            it.isHorizontalScrollBarEnabled = isHorizontalScrollBarEnabled
            it.isVerticalScrollBarEnabled = isVerticalScrollBarEnabled
            // With no item animator, change, insert and remove notifications update rows without
            // animation.
            it.itemAnimator = null
        }

        // No layout manager has been set at this point, so the list gets one from
        // createLayoutManager.
        setRecyclerViewOrientation(orientation)
        adapter.setSelectable(selectEnable)
        adapter.bindToRecyclerView(recyclerView)
        // 绑定 adapter 的监听
        bindAdapterListeners()
    }

    /**
     * 创建对应的适配器
     */
    protected abstract fun createAdapter(): ItemSelectableAdapter<T>

    /**
     * 创建对应的布局管理器
     */
    protected abstract fun createLayoutManager(): RecyclerView.LayoutManager

    /**
     * 根据对应的子项类型, 查找到对应的 View, 如果不存在返回 null
     */
    open fun findViewByType(type: Int): View? {
        // Only an attached, laid-out row has a view holder, so an off-screen item yields null even
        // though its type exists in the data.
        val position = adapter.data.indexOfFirst { it.type == type }
        return if (position >= 0) {
            recyclerView.findViewHolderForLayoutPosition(position)?.itemView
        } else {
            null
        }
    }

    /**
     * dp 转换为 px
     */
    protected fun dpToPxFloat(dp: Float) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        Resources.getSystem().displayMetrics
    )

    /**
     * dp 转换为 px
     */
    protected fun dpToPx(dp: Int) = dpToPxFloat(dp.toFloat()).toInt()

    fun getTypeAt(position: Int): Int {
        return adapter.getItem(position)?.type ?: -1
    }

    /**
     * Selection goes through the adapter's click handling rather than being set directly; an
     * unknown type is ignored.
     */
    open fun setItemSelected(type: Int) {
        val position = adapter.data.indexOfFirst { it.type == type }
        if (position >= 0) {
            adapter.handleItemClick(position)
        }
    }

    open fun clearSelection() {
        adapter.clearSelection()
    }

    open fun setSelectEnable(isEnable: Boolean) {
        adapter.setSelectable(isEnable)
    }

    open fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        this.layoutManager = layoutManager
        recyclerView.layoutManager = layoutManager
    }

    /**
     * The new adapter inherits the old one's selectable flag and is rebound with this layout's
     * listener forwarding; if it arrives empty, it takes over the old adapter's items.
     */
    open fun setAdapter(adapter: ItemSelectableAdapter<T>) {
        val oldAdapter = this.adapter
        this.adapter = adapter
        adapter.setSelectable(oldAdapter.isSelectable())
        this.adapter.bindToRecyclerView(recyclerView)
        bindAdapterListeners()
        if (this.adapter.data.isEmpty() && oldAdapter.data.isNotEmpty()) {
            setItemData(oldAdapter.data)
        }
    }

    /**
     * Each forwarded callback reports the item type next to the position, looked up through
     * getTypeAt, which yields -1 for a position with no item.
     */
    private fun bindAdapterListeners() {
        adapter.let {

            it.setOnItemClickListener { _, view, position ->
                clickListener?.onClick(view, getTypeAt(position), position)
            }

            it.setOnItemLongPressListener(object : PropertyView.ItemActionListener {

                override fun onItemLongPress(view: View, type: Int, position: Int) {
                    longPressListener?.onItemLongPress(view, type, position)
                }

                override fun onItemLongPressEnd(view: View, type: Int, position: Int) {
                    longPressListener?.onItemLongPressEnd(view, type, position)
                }
            })

            it.setOnItemSelectChangedListener(object : ItemSelectableAdapter.OnItemSelectChangedListener {
                override fun onItemDeselected(view: View, position: Int) {
                    selectedChangedListener?.onItemDeselected(view, getTypeAt(position), position)
                }

                override fun onItemSelected(view: View, position: Int) {
                    selectedChangedListener?.onItemSelected(view, getTypeAt(position), position)
                }

                override fun onItemSelectChanged(
                    oldPos: Int,
                    newPos: Int
                ) {
                    selectedChangedListener?.onItemSelectChanged(getTypeAt(oldPos), getTypeAt(newPos), oldPos, newPos)
                }
            })
        }
    }

    override fun setOnItemSelectedChangedListener(listener: PropertyView.OnItemSelectedChangedListener?) {
        selectedChangedListener = listener
    }

    override fun setOnItemClickListener(listener: PropertyView.OnItemClickListener?) {
        clickListener = listener
    }

    override fun setOnItemLongPressListener(listener: PropertyView.ItemActionListener?) {
        longPressListener = listener
    }

    override fun setOrientation(orientation: Int) {
        // Returning early for an unchanged orientation avoids resizing the list and re-assigning
        // its layout manager.
        if (this.orientation == orientation) {
            return
        }
        super.setOrientation(orientation)
        if (under) {
            setRecyclerViewOrientation(orientation)
        }
    }

    override fun getItemData(): MutableList<T> {
        return adapter.data
    }

    override fun setItemData(data: MutableList<T>) {
        adapter.setNewData(data)
    }

    /**
     * Only an item of the same type is swapped in, so type lookups keep finding it at this
     * position; position must lie within the data.
     */
    override fun replaceItemAt(position: Int, item: T): Boolean {
        if (getItemData()[position].type == item.type) {
            getItemData()[position] = item
            adapter.notifyItemChanged(position)
            return true
        }
        return false
    }

    /**
     * Unlike replaceItemAt, the new item may carry a different type; the first item of the given
     * type is the one replaced.
     */
    override fun replaceItemByType(type: Int, item: T): Boolean {
        val position = getItemData().indexOfFirst { it.type == type }
        if (position >= 0) {
            getItemData()[position] = item
            adapter.notifyItemChanged(position)
            return true
        }
        return false
    }

    override fun stashItemByType(type: Int) {
        val position = adapter.data.indexOfFirst { it.type == type }
        if (position >= 0) {
            getItemData()[position].run {
                // Stashing the same type again overwrites the earlier entry.
                mStashsedPropertyItems.put(type, Pair(position, this))
            }
            adapter.remove(position)
        }
    }

    /**
     * The item is reinserted at its recorded index, or at the end if the list is now shorter. For example, an
     * item stashed from position 2 goes back to position 2. Types that were never stashed are
     * ignored.
     */
    open fun restoreStashedItem(type: Int) {
        if (mStashsedPropertyItems.indexOfKey(type) < 0) {
            return
        }
        mStashsedPropertyItems[type].run {
            mStashsedPropertyItems.remove(type)
            adapter.addData(first.coerceAtMost(adapter.data.size), second)
        }
    }

    fun scrollToPosition(position: Int, isSmoothScroll: Boolean = false) {
        // Positions outside the data are ignored.
        if (position in 0 until adapter.data.size) {
            if (isSmoothScroll)
                recyclerView.smoothScrollToPosition(position)
            else {
                // The instant jump rebinds all rows first; the smooth path does not.
                adapter.notifyDataSetChanged()
                recyclerView.scrollToPosition(position)
            }
        }
    }

    /**
     * 根据布局方向设置 RecyclerView 的布局参数
     */
    private fun setRecyclerViewOrientation(orientation: Int) {
        recyclerView.apply {
            // A layout manager given to setLayoutManager is reused; otherwise a fresh one is
            // created on every call.
            this.layoutManager = this@BasePropertyLayout.layoutManager ?: createLayoutManager()

            val layoutParams = (this.layoutParams as LinearLayout.LayoutParams)
            // The list takes all the space left along the layout's axis (size 0 with weight 1 on
            // that axis) and the full size across it.
            if (orientation == LinearLayout.VERTICAL) {
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                layoutParams.height = 0
            } else {
                layoutParams.width = 0
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
            }
            layoutParams.weight = 1f
            this.layoutParams = layoutParams
            this.requestLayout()
        }
    }
}
