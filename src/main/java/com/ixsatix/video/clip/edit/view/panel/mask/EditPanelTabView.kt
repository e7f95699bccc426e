/*
 * A horizontal tab strip built on RecyclerView that mirrors a ViewPager: tapping a tab pages the
 * pager, and each page selection moves the selected flag, redraws the old and new tabs and scrolls
 * the tapped or selected tab to the strip's centre. The adapter shares the single `items` list, so
 * replacing items refills that list rather than swapping it. Centring comes from a layout manager
 * whose smooth scroller aligns item centres instead of edges.
 */
package com.ixsatix.video.clip.edit.view.panel.mask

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
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    var items: MutableList<TabModel> = ArrayList()
        set(value) {
            // The adapter was built on this same list instance, so the content is replaced in
            // place and the adapter sees it without being given a new list.
            field.clear()
            field.addAll(value)
            tabAdapter.notifyDataSetChanged()
        }

    val tabAdapter = object : BaseQuickAdapter<TabModel, BaseViewHolder>(
        R.layout.item_edit_panel_tab,
        items
    ) {
        override fun convert(helper: BaseViewHolder, item: TabModel) {
            helper.setText(R.id.titleView, item.model.name)
            helper.getView<TextView>(R.id.titleView).isSelected = item.isSelected
            helper.addOnClickListener(R.id.titleView)
        }
    }

    /**
     * Each assignment registers a page listener on the new pager; page selection is the only path
     * that updates the selected flags.
     */
    var viewPager: ViewPager? = null
        set(value) {
            field?.removeOnPageChangeListener(pageChangeListener)
            value?.addOnPageChangeListener(pageChangeListener)
            field = value
        }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) = Unit

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

        override fun onPageSelected(position: Int) {
            updateSelection(position)
        }
    }

    init {
        isClickable = true
        layoutManager = CenterLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        itemAnimator = null
        adapter = tabAdapter
        // Setting the pager's item fires onPageSelected, which updates the selection; this handler
        // only requests the page change and the scroll.
        tabAdapter.setOnItemChildClickListener { _, _, position ->
            viewPager?.setCurrentItem(position, true)
            smoothScrollToPosition(position)
        }
    }

    /**
     * Clears every flag except the one at `position`, remembering the old selected index so only
     * the old and new rows are rebound.
     */
    private fun updateSelection(position: Int) {
        var currentSelectedIndex = -1
        tabAdapter.data.forEachIndexed { index, tabModel ->
            if (tabModel.isSelected) {
                currentSelectedIndex = index
            }
            tabModel.isSelected = position == index
        }
        tabAdapter.notifyItemChanged(currentSelectedIndex)
        tabAdapter.notifyItemChanged(position)
        smoothScrollToPosition(position)
    }

    data class TabModel(
        var isSelected: Boolean,
        val model: CmsTab
    )

    /**
     * Smooth scrolls requested through this manager centre the target item in the strip.
     */
    class CenterLinearLayoutManager(
        context: Context,
        @RecyclerView.Orientation orientation: Int,
        reverseLayout: Boolean
    ) : LinearLayoutManager(context, orientation, reverseLayout) {

        override fun smoothScrollToPosition(
            recyclerView: RecyclerView,
            state: RecyclerView.State,
            position: Int
        ) {
            CenterSmoothScroller(recyclerView.context).apply {
                targetPosition = position
                startSmoothScroll(this)
            }
        }

        private class CenterSmoothScroller(
            context: Context?
        ) : LinearSmoothScroller(context) {

            /**
             * Returns the shift that puts the view's centre on the box's centre, ignoring
             * snapPreference: box 0..1000 and view 100..200 give 500 - 150 = 350.
             */
            override fun calculateDtToFit(
                viewStart: Int,
                viewEnd: Int,
                boxStart: Int,
                boxEnd: Int,
                snapPreference: Int
            ): Int {
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
            }
        }
    }
}
