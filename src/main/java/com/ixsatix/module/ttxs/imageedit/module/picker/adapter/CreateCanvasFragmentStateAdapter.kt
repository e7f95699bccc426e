/*
 * Feeds a ViewPager2 with pages taken by position from a fixed list of fragments.
 */
package com.ixsatix.module.ttxs.imageedit.module.picker.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class CreateCanvasFragmentStateAdapter(activity: FragmentActivity, private val fragments: List<Fragment>): FragmentStateAdapter(activity) {

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return ROOT_CHILD_COUNT
    }

    companion object {
        /**
         * The page count is fixed at 2 regardless of the list size, so fragments must hold at
         * least two entries or createFragment will fail.
         */
        const val ROOT_CHILD_COUNT = 2
    }
}
