/*
 * ViewPager2 adapter that makes one result page per filter and passes the filter id and search
 * text to each new SearchResultChildFragment.
 */
package com.pelvivia.search.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.pelvivia.search.ui.bean.FilterBean
import com.pelvivia.search.ui.fragment.SearchResultChildFragment

class SearchPagerAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    private val search: String,
    private val data: List<FilterBean>,
    private val sources: String,
    private val from: String
) : FragmentStateAdapter(fm, lifecycle) {

    override fun createFragment(position: Int): Fragment {
        // source and fromStr are set on the instance after newInstance, so every page gets the
        // same values.
        return SearchResultChildFragment.newInstance(data[position].id, search).apply {
            source = sources
            fromStr = from
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
