/*
 * Feeds ViewPager2 from a fixed list of prebuilt fragments, with the list size as page count and
 * each position returning that index.
 */
package com.ixsatix.module.ttxs.imageedit.text.font

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class TextFontViewPagerAdapter(fragment: Fragment, mutableList: List<Fragment>) :
    FragmentStateAdapter(fragment) {

    private val fragments: List<Fragment> = mutableList

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }
}
