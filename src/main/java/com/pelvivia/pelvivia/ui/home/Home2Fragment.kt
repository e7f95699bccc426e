/*
 * Hosts the home screen: a ViewPager of tabs, two tab strips (icons and text) that both follow the
 * pager, and a flipper of popular search terms. onInitView sets up the views, listeners and the
 * search-term observer, then builds the page adapter and both indicators, and picks the starting
 * tab last. mPageList drives the page count, the page fragments, both tab strips and analytics,
 * all by position. mViewList is shared between the image tab adapter and the toolbar offset
 * listener.
 */
package com.pelvivia.pelvivia.ui.home

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.databinding.FragmentHome2Binding
import com.pelvivia.pelvivia.ui.home.adapter.HomeTabImageAdapter
import com.pelvivia.pelvivia.ui.home.adapter.HomeTabTextAdapter
import com.pelvivia.pelvivia.ui.home.bean.HomeTabBean
import com.pelvivia.pelvivia.ui.material.MaterialFragment
import com.pelvivia.search.ui.vm.SearchViewModel
import com.ixsatix.focoplatform.base.FocoViewBindingFragment
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.focoplatform.utils.setUIViewSize
import com.ixsatix.foundations.sdk.ext.toSafeInt
import com.ixsatix.foundations.uikit.magicindicator.ObservableHorizontalScrollView
import com.ixsatix.foundations.uikit.magicindicator.ViewPagerHelper
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.CommonNavigator

class Home2Fragment : FocoViewBindingFragment<FragmentHome2Binding>() {
    /**
     * Scoped to this fragment, not the activity; it supplies the popular search terms shown in the
     * flipper.
     */
    private val mViewModel: SearchViewModel by lazy { ViewModelProvider(this)[SearchViewModel::class.java] }

    /**
     * Handed to the image tab adapter and read by the app bar offset listener, which fades and
     * scales every view in it as the bar collapses.
     */
    val mViewList = ArrayList<View>()

    /**
     * Lazy because getString needs the fragment attached. The order here is the tab order, so
     * pager positions index straight into it. The video tab is the only one given a second
     * drawable, passed positionally.
     */
    val mPageList: List<HomeTabBean> by lazy {
        arrayListOf(
            HomeTabBean("pelvivia_app_social_media", getString(R.string.home_tab_social_media), R.drawable.icon_home_tab_social_media, from = "Social Media"),
            HomeTabBean("pelvivia_app_video", getString(R.string.home_tab_video), R.drawable.icon_home_tab_video, R.drawable.icon_home_tab_video_gif, "Video"),
            HomeTabBean("pelvivia_app_marketing", getString(R.string.home_tab_marketing), R.drawable.icon_home_tab_marketing, from = "Marketing"),
            HomeTabBean("pelvivia_app_material", getString(R.string.home_tab_material), R.drawable.icon_home_tab_material, from = "Material"),
        )
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            trackPageVisit()
        }
    }

    override fun onPause() {
        super.onPause()
        if( !binding.loopFlipperView.isStopFlipping){
            binding.loopFlipperView.stopFlipping()
        }
    }

    override fun onResume() {
        super.onResume()
        trackPageVisit()
        // Needs at least two terms to flip and restarts a flipper that onPause stopped; a single
        // term stays still.
        if (binding.loopFlipperView.childCount > 1 && binding.loopFlipperView.isStopFlipping) {
            binding.loopFlipperView.startFlipping()
        }
    }

    override fun onInitView() {
        // The menu index arrives as a string; with no arguments or no such key it falls back to
        // the first tab.
        val menuIndex = arguments?.getString("menuIndex")?.toSafeInt() ?: 0

        initView()
        initListener()
        initObserve()

        // Starts at 3 and is raised to the full page count by the page listener once a tab other
        // than the first is selected.
        binding.viewPager.offscreenPageLimit = 3
        binding.viewPager.adapter = FragmentPageAdapter()

        initImageMagicIndicator()
        initTxtMagicIndicator()

        // Set after both indicators are bound to the pager, so they start on the requested tab
        // too.
        binding.viewPager.currentItem = menuIndex
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page's fragment is resumed; the
     * others stay started.
     */
    private inner class FragmentPageAdapter : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return mPageList.size
        }

        override fun getItem(position: Int): Fragment {
            // Chosen by id: the material tab gets MaterialFragment with only its source label,
            // while every other tab gets HomeChildFragment with its id as data_key plus its source
            // label.
            return if (mPageList[position].id == "pelvivia_app_material") {
                MaterialFragment().also {
                    it.arguments = Bundle().apply {
                        putString("data_from", mPageList[position].from)
                    }
                }
            } else {
                HomeChildFragment().also {
                    it.arguments = Bundle().apply {
                        putString("data_key", mPageList[position].id)
                        putString("data_from", mPageList[position].from)
                    }
                }
            }
        }
    }
    private fun initObserve() {
        // Registered before the load call so the result reaches updatePopularSearchTerms, which
        // rebuilds the flipper.
        mViewModel.popularSearchTerms.observe(viewLifecycleOwner, Observer {
            updatePopularSearchTerms(it)
        })
        mViewModel.loadPopularSearchTerms()
    }

    private fun initTxtMagicIndicator() {
        val navigator = CommonNavigator(requireContext())
        navigator.leftPadding = adaptPx(5f).toInt()
        navigator.rightPadding = adaptPx(5f).toInt()
        navigator.adapter = HomeTabTextAdapter(
            mPageList,
            binding.viewPager
        )

        binding.txtMagicIndicator.setNavigator(navigator)

        ViewPagerHelper.bind(binding.txtMagicIndicator, binding.viewPager)
        // 同步 HorizontalScrollView 的滚动
        (navigator.scrollView as ObservableHorizontalScrollView).setScrollViewListener { _, x, y, _, _ ->
            val view: CommonNavigator =
                binding.imageMagicIndicator.navigator as CommonNavigator
            // Mirrors this strip's scroll offset onto the image strip, so icon and text tabs stay
            // lined up in columns.
            view.scrollView.scrollTo(x, y)
        }
    }

    private fun initImageMagicIndicator() {
        val navigator = CommonNavigator(requireContext())
        navigator.leftPadding = adaptPx(5f).toInt()
        navigator.rightPadding = adaptPx(5f).toInt()
        navigator.adapter = HomeTabImageAdapter(
            mPageList,
            binding.viewPager,mViewList
        )

        binding.imageMagicIndicator.setNavigator(navigator)

        // The icon strip gets a fixed height of 73, which the text strip does not.
        binding.imageMagicIndicator.setUIViewSize(heightDp = 73f)

        ViewPagerHelper.bind(binding.imageMagicIndicator, binding.viewPager)

        // 同步 HorizontalScrollView 的滚动
        (navigator.scrollView as ObservableHorizontalScrollView).setScrollViewListener { _, x, y, _, _ ->
            val view: CommonNavigator =
                binding.txtMagicIndicator.navigator as CommonNavigator
            // The reverse of the text strip's listener: scrolling the icons scrolls the text strip
            // to the same offset.
            view.scrollView.scrollTo(x, y)
        }
    }
}
