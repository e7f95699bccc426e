/*
 * Shows a horizontal strip of tab titles and keeps its highlighted tab in step with an attached
 * ViewPager. Tapping a title only moves the pager and scrolls the strip. The pager's
 * onPageSelected callback then marks the matching tab selected, refreshes the old and new rows,
 * and scrolls that tab to the middle of the strip. Tab positions are therefore assumed to equal
 * page indexes.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.CmsTab

class EditPanelTabView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * isSelected is mutable so updateSelection can flip it in place on the adapter's items, which
     * convert then maps to the title's selected state.
     */
    data class TabModel(var isSelected: Boolean, val model: CmsTab)

    /**
     * Declared before tabAdapter because property initializers run in order and the adapter is
     * built from this list.
     */
    private val itemList: MutableList<TabModel> = mutableListOf()

    var items: List<TabModel>
        get() = itemList
        set(value) {
            itemList.clear()
            itemList.addAll(value)
            // Redraws every row, because the new list may differ in length and content from the
            // old one.
            tabAdapter.notifyDataSetChanged()
        }

    var viewPager: ViewPager? = null
        set(value) {
            // Only onPageSelected does any work: every page change, whether from a swipe or from a
            // tab tap, goes through updateSelection.
            value?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int, positionOffset: Float, positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    updateSelection(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            field = value
        }

    val tabAdapter: BaseQuickAdapter<TabModel, BaseViewHolder> =
        object : BaseQuickAdapter<TabModel, BaseViewHolder>(R.layout.item_edit_panel_tab, itemList) {
            override fun convert(holder: BaseViewHolder, item: TabModel) {
                holder.setText(R.id.titleView, item.model.name)
                val textView = holder.getView<TextView>(R.id.titleView)
                textView.isSelected = item.isSelected
                // Registering the title as a clickable child is what makes the item-child click
                // listener set in init receive taps.
                holder.addOnClickListener(R.id.titleView)
            }
        }

    init {
        isClickable = true
        layoutManager = CenterLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Without an item animator, notifyItemChanged rebinds the two affected rows at once
        // instead of cross-fading them.
        itemAnimator = null

        adapter = tabAdapter

        // Selection is not changed here. It follows from the pager's onPageSelected, so with no
        // pager attached a tap only scrolls the strip.
        tabAdapter.setOnItemChildClickListener { _, _, position ->
            viewPager?.setCurrentItem(position, true)
            smoothScrollToPosition(position)
        }
    }

    // Moves the selection to the given tab and refreshes the previously selected one
    private fun updateSelection(position: Int) {
        // foldIndexed passes (index, accumulator, item), so this yields the index of the last
        // selected tab, or -1 if none is selected. For flags [false, true, false] the result is 1.
        val oldIndex = tabAdapter.data.foldIndexed(-1) { id, total, item ->
            if (item.isSelected) id else total
        }
        tabAdapter.data.forEachIndexed { id, item ->
            item.isSelected = position == id
        }
        // Only the previously selected row and the new one are rebound, instead of the whole list.
        tabAdapter.notifyItemChanged(oldIndex)
        tabAdapter.notifyItemChanged(position)
        smoothScrollToPosition(position)
    }

    /**
     * Replaces the default smooth scroll with one that centers the target item rather than just
     * bringing it into view.
     */
    class CenterLinearLayoutManager(
        context: Context, @RecyclerView.Orientation orientation: Int, reverseLayout: Boolean
    ) : LinearLayoutManager(context, orientation, reverseLayout) {

        override fun smoothScrollToPosition(
            recyclerView: RecyclerView,
            state: RecyclerView.State,
            position: Int
        ) {
            val linearSmoothScroller = CenterSmoothScroller(recyclerView.context)
            linearSmoothScroller.targetPosition = position
            startSmoothScroll(linearSmoothScroller)
        }

        // Scrolls so that the target item ends up in the middle of the list
        private class CenterSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
            override fun calculateDtToFit(
                viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int
            ): Int {
                // For a view spanning 100..200 in a box spanning 0..400, the midpoints are 150 and
                // 200, so the result is 50 and the item moves 50 px toward the center.
                // snapPreference is ignored.
                val viewMid = viewStart + (viewEnd - viewStart) / 2
                val boxMid = boxStart + (boxEnd - boxStart) / 2
                return boxMid - viewMid
            }
        }
    }
}
