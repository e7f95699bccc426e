/*
 * Extensions on SearchResultFragment that link its ViewPager2 to a tab indicator and fill both
 * from one filter list. initView forwards the pager's scroll events to the indicator so tabs
 * follow swipes. initTabPage builds the page adapter and the tab adapter from the same list, so
 * tab index matches page index. resetData clears the tabs and swaps in an empty pager.
 */
package com.pelvivia.search.ui.ext

import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2

import com.pelvivia.search.ui.adapter.SearchPagerAdapter
import com.pelvivia.search.ui.adapter.TabAdapter
import com.pelvivia.search.ui.bean.FilterBean
import com.pelvivia.search.ui.fragment.SearchResultFragment
import com.ixsatix.focoplatform.base.viewmodel.AppViewModel
import com.ixsatix.focoplatform.ext.updateContentStatus
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.CommonNavigator

fun SearchResultFragment.initView() {
    // Each call adds another callback, so calling initView twice would forward every event twice.
    binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            binding.tabIndicator.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            binding.tabIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            binding.tabIndicator.onPageSelected(position)
        }
    })
}

/**
 * 初始化Tab
 * @param data List<FilterBean> 数据源
 */
fun SearchResultFragment.initTabPage(data: List<FilterBean>) {
    binding.viewPager.apply {
        orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Keeps every filter page alive; with 4 filters, all 4 page fragments stay created.
        offscreenPageLimit = data.size
        adapter = SearchPagerAdapter(childFragmentManager, lifecycle, searchContent, data, source, from)
    }
    val commonNavigator = CommonNavigator(requireContext()).apply {
        this.leftPadding = adaptPx(7f).toInt()
        this.rightPadding = adaptPx(7f).toInt()
        this.adapter = TabAdapter(data, binding.viewPager)
    }
    binding.tabIndicator.apply {
        // A list of one filter, or none, hides the tab bar.
        isVisible = data.size > 1
        this.navigator = commonNavigator
    }
    //关闭status正常显示
    binding.loadingStatusView.updateContentStatus(AppViewModel.ContentDataStatus.SUCCESS, binding.clContent)
}


/**
 * 恢复数据
 */
fun SearchResultFragment.resetData() {
    binding.tabIndicator.removeAllViews()
    // An empty list gives an adapter with no pages.
    binding.viewPager.adapter = SearchPagerAdapter(
        childFragmentManager,
        lifecycle,
        searchContent,
        mutableListOf(),
        "",
        from
    )
}

/**
 * 在首位添加全部选项
 */
fun List<FilterBean>.supplementAll(): ArrayList<FilterBean> {
    return (ArrayList<FilterBean>()).apply {
        // Prepends one entry, so [A, B] becomes [All, A, B].
        add(FilterBean("0", "全部", "All"))
        addAll(this@supplementAll)
    }
}
