/*
 * Hosts a ViewPager2 of child fragments linked to a TabLayout, plus loading, error and content
 * states shown on the shared binding. configPagerUI runs before super.onViewCreated and builds a
 * FragmentStateAdapter that asks the subclass for each page and records it, by position, in a weak
 * map. TabLayoutMediator stores each page's position as its tab tag. The tab listener uses that
 * tag to look up the page and forward select, unselect and reselect events to pages that implement
 * ContentLoadListener. The listener is removed in onDestroyView while the binding is still
 * reachable.
 */
package com.ixsatix.video.clip.edit.view.base

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.view.base.config.VideoPagerFragmentConfig
import com.ixsatix.video.databinding.FragmentBasePagertabBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.lang.ref.WeakReference

abstract class BaseVideoPagerFragment<VM : ViewModel> :
        BaseVideoLazyFragment<VM, FragmentBasePagertabBinding>(R.layout.fragment_base_pagertab) {

    companion object {

        const val TAG: String = "BaseVideoPagerFragment"

    }

    /**
     * Assigned in configPagerUI; reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var pagerAdapter: FragmentStateAdapter

    /**
     * Used as the adapter's item count, so getFragment and getIndicatorTitle must accept every
     * position from 0 to this value minus one.
     */
    abstract val childFragmentCount: Int


    /**
     * Weak references keep no page alive after the adapter drops it; a cleared entry returns null
     * and the lookup then does nothing.
     */
    private val fragments: MutableMap<Int, WeakReference<Fragment>> = mutableMapOf()

    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
            // Reselection is forwarded whatever the page's lifecycle state, unlike selection and
            // unselection.
            if (tab?.tag is Int && fragments[tab?.tag as Int]?.get() is ContentLoadListener) {
                (fragments[tab?.tag as Int]?.get() as? ContentLoadListener)?.onFragmentReSelectedFromTab(
                    tab.tag as Int,
                    binding.tabLayout.tabCount
                )
            }
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (tab?.tag is Int) {
                // The subclass hook runs for every tab with an Int tag, before the page itself is
                // told.
                onTabSelect(tab, tab.tag as Int)
                fragments[tab?.tag as Int]?.get()?.let {
                    // Only pages at least STARTED are notified; a page the pager has not created
                    // yet has no map entry and gets no callback from here.
                    if (it.lifecycle.currentState >= Lifecycle.State.STARTED && it is ContentLoadListener) {
                        it.onFragmentSelectedFromTab(tab.tag as Int, binding.tabLayout.tabCount)
                    }
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            if (tab?.tag is Int) {
                fragments[tab?.tag as Int]?.get()?.let {
                    if (it.lifecycle.currentState >= Lifecycle.State.STARTED && it is ContentLoadListener) {
                        it.onFragmentDeSelectFromTab(tab.tag as Int, binding.tabLayout.tabCount)
                    }
                }
            }
        }
    }

    /**
     * Sets up the tabs and the pager; called from [onViewCreated].
     */
    open fun configPagerUI() {
        (config as? VideoPagerFragmentConfig)?.let {
            // Only the lifter's visibility depends on the dragging config; without it the layout's
            // own visibility stays.
            it.dragging?.let { daggerConfig ->
                binding.lifter.isVisible = daggerConfig.isDraggable
            }
        }

        pagerAdapter = object : FragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle) {
            override fun createFragment(position: Int): Fragment {
                // The range check runs only outside release builds; in release the position goes
                // straight to getFragment.
                if (position > (childFragmentCount - 1) && !EnvironmentManager.getInstance().isRelease()) {
                    throw RuntimeException("position exceed [getChildFragmentCount]")
                }

                // Each creation overwrites the entry for that position, so a recreated page
                // replaces the old reference.
                return getFragment(position).apply { fragments[position] = WeakReference(this) }
            }

            override fun getItemCount(): Int = this@BaseVideoPagerFragment.childFragmentCount

        }

        // Tab

        binding.tabLayout.let {
            configTab(it)
        }

        // Binding ViewPager with TabLayout
        binding.viewPager.let {
            it.adapter = pagerAdapter

        }

        // Tabs are built with titles from getIndicatorTitle and the position as tag, which the tab
        // listener relies on.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = getIndicatorTitle(position)
            tab.tag = position
        }.attach()

        // Added after attach, so the initial tab selection made while the tabs are built does not
        // reach onTabSelect.
        binding.tabLayout.addOnTabSelectedListener(tabListener)

        binding.confirmButton.setOnClickListener { v -> onConfirm(v) }
        binding.functionPanel.setOnClickListener { onFunctionPanelClicked() }

    }

    open fun configTab(tabLayout: TabLayout) {
        (config as? VideoPagerFragmentConfig)?.let {
            it.tab.apply {
                // A hidden label also removes the tab ripple.
                if (!isLabelVisible) tabLayout.tabRippleColor = null

                // Without scrolling, the indicator becomes a drawable stretched over the full tab
                // and tinted with a fixed color.
                if (!this.isScrollable) {
                    tabLayout.setSelectedTabIndicator(R.drawable.shape_rect_f6f7f9)
                    tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#F6F7F9"))
                    tabLayout.isTabIndicatorFullWidth = true
                    tabLayout.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_STRETCH)
                }

                // Applied whenever the config is a VideoPagerFragmentConfig, regardless of
                // isScrollable.
                tabLayout.tabMode = TabLayout.MODE_FIXED
            }
        }
    }

    abstract fun getFragment(position: Int): Fragment

    abstract fun getIndicatorTitle(position: Int): String

    override fun onDestroyView() {
        // Removed before super so the binding is still available at this point.
        binding.tabLayout.removeOnTabSelectedListener(tabListener)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before super so the pager and tabs are set up before the base class handles the
        // view.
        configPagerUI()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * 确定按钮被点击时执行
     */
    open fun onConfirm(view: View) {}

    /**
     * functionPanel 被点击时执行
     */
    open fun onFunctionPanelClicked() {}

    /**
     * Tab 被选中时执行的方法
     */
    open fun onTabSelect(tab: TabLayout.Tab, index: Int) {}

    /**
     * The three states below each leave exactly one of loading, error and content visible.
     */
    fun showContent() {
        binding.loading.content.isVisible = false
        binding.error.content.isVisible = false
        binding.content.isVisible = true
    }

    fun showError() {
        binding.loading.content.isVisible = false
        binding.error.content.isVisible = true
        binding.content.isVisible = false
    }

    fun showLoading() {
        binding.loading.content.isVisible = true
        binding.error.content.isVisible = false
        binding.content.isVisible = false
    }
}
