/*
 * Builds one page per tab for a ViewPager2. A tab whose id equals "pelvivia_app_material" gets a
 * MaterialFragment and every other tab a HomeChildFragment, and each page receives its tab's data
 * through an arguments Bundle.
 */
package com.pelvivia.pelvivia.ui.home.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.pelvivia.pelvivia.ui.home.HomeChildFragment
import com.pelvivia.pelvivia.ui.home.bean.HomeTabBean
import com.pelvivia.pelvivia.ui.material.MaterialFragment

/**
 * 主页适配器，根据分类来构造对应Fragment
 */
class HomePageAdapter @Suppress("UNUSED") protected constructor() :
    FragmentStateAdapter(null as Fragment?) {

    private lateinit var tabs: List<HomeTabBean>

    override fun getItemCount(): Int {
        return tabs.size
    }

    override fun createFragment(position: Int): Fragment {
        // The page count comes from tabs.size, so position always indexes tabs directly.
        val fragment: Fragment = if (tabs[position].id == "pelvivia_app_material") {
            MaterialFragment()
        } else HomeChildFragment()
        val bundle = Bundle().apply {
            if (fragment !is MaterialFragment) // 素材中心使用的key为data_from
            {
                putString("data_key", tabs[position].id)
            }
            // Every page gets the tab's from value under data_from, but only non-material pages
            // also get the id under data_key.
            putString("data_from", tabs[position].from)
        }
        fragment.arguments = bundle
        return fragment
    }


}
