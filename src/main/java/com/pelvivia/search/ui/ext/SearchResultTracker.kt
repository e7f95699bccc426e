/*
 * Sets up one search result tab's list and reports its page visit. initViews lays the results out
 * in two staggered vertical columns and hooks load-more to the fragment. onResultLoaded sends a
 * page_visit event with the search word, filter, source, origin and result count.
 */
package com.pelvivia.search.ui.ext

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper
import com.pelvivia.search.ui.fragment.SearchResultChildFragment

/**
 * One result tab: its two-column list with load-more, and the visit event of each first page.
 */
object SearchResultTracker {

    fun initViews(fragment: SearchResultChildFragment) {
        val rvContent = fragment.binding.rvContent
        rvContent.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rvContent.adapter = fragment.mAdapter
        // The fragment is the load-more listener for this list.
        fragment.mAdapter.setOnLoadMoreListener(fragment, rvContent)
    }

    fun onResultLoaded(fragment: SearchResultChildFragment, count: Int) {
        GdDataWrapper.newWrapper().eventName("page_visit").eventId(29003)
            .fill("source", "搜索结果")
            .fill("search_word", fragment.searchText)
            .fill("filter_id", fragment.pageId)
            .fill("search_source", fragment.source)
            .fill("from", fragment.fromStr)
            .fill("result_count", count)
            .result().track()
    }
}
