/*
 * Shows one tab of search results for a filter id and search text that newInstance passes in
 * arguments. Work starts lazily in lazyLoadData, which sets up the tracker, registers
 * view-lifecycle observers and then requests the first page with a loading status shown. The view
 * model feeds results, extra pages, content status and load-more status, and this fragment passes
 * each one to the adapter or the status view.
 */
package com.pelvivia.search.ui.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelvivia.search.databinding.FragmentSearchResultChildBinding
import com.pelvivia.search.ui.adapter.SearchResultAdapter
import com.pelvivia.search.ui.ext.SearchResultTracker
import com.pelvivia.search.ui.vm.SearchResultViewModel
import com.ixsatix.focoplatform.base.fragment.LazyLoadViewBindFragment
import com.ixsatix.focoplatform.base.viewmodel.AppViewModel
import com.ixsatix.focoplatform.ext.ExhibitionModulesRequest
import com.ixsatix.focoplatform.ext.init
import com.ixsatix.focoplatform.ext.updateContentStatus
import com.ixsatix.focoplatform.ext.updateLoadMoreStatus

class SearchResultChildFragment : LazyLoadViewBindFragment<FragmentSearchResultChildBinding>(),
    BaseQuickAdapter.RequestLoadMoreListener {

    val pageId by lazy {
        // With no arguments, the id defaults to "0" and the search text defaults to empty.
        arguments?.getString(DATA_ID_KEY) ?: "0"
    }
    val searchText by lazy {
        arguments?.getString(DATA_SEARCH_KEY) ?: ""
    }
    var fromStr: String = ""
    var source: String = ""
    private val mViewModel by lazy {
        // The key joins text and id, so "chair" with id "12" uses key "chair12", and the search
        // content and filter are pushed into the view model once, on first access.
        ViewModelProvider(this)[searchText + pageId, SearchResultViewModel::class.java].also {
            it.searchContent = searchText
            it.filterId = pageId
        }
    }
    val mAdapter by lazy {
        SearchResultAdapter(ArrayList())
    }

    override fun lazyLoadData() {
        SearchResultTracker.initViews(this)
        initObserve()
        loadData()
    }

    private fun initObserve() {
        mViewModel.contentDataLiveData.observe(viewLifecycleOwner,
            {
                if (!it.isNullOrEmpty()) {
                    mAdapter.setNewData(it)
                    // Only a non-empty result forces the success state here. For an empty result
                    // the status view is left to the content-status observer, and the tracker gets
                    // a count of 0.
                    binding.loadingStatusView.updateContentStatus(
                        AppViewModel.ContentDataStatus.SUCCESS,
                        binding.rvContent
                    )
                    SearchResultTracker.onResultLoaded(this, it.size)
                } else {
                    SearchResultTracker.onResultLoaded(this, 0)
                }
            })
        mViewModel.pageDataLiveData.observe(viewLifecycleOwner, {
            it?.let { page -> mAdapter.addData(page) }
        })
        mViewModel.loadContentDataState.observe(viewLifecycleOwner, {
            binding.loadingStatusView.updateContentStatus(
                it, binding.rvContent, ExhibitionModulesRequest(
                    "搜索页",
                    "/v3/cms/materials"
                )
            )
        })
        mViewModel.loadPageDataState.observe(viewLifecycleOwner, {
            mAdapter.updateLoadMoreStatus(it)
        })
    }

    private fun loadData() {
        // The retry action and the first load both call loadFirstPage, so a retry starts paging
        // again from the beginning.
        binding.loadingStatusView.init {
            mViewModel.refresh()
        }
        binding.loadingStatusView.updateContentStatus(AppViewModel.ContentDataStatus.LOADING, binding.rvContent)
        mViewModel.refresh()
    }

    /**
     * The adapter calls this when the list needs its next page, and the load-page status observer
     * then updates the adapter's load-more state.
     */
    override fun onLoadMoreRequested() {
        mViewModel.loadMore()
    }

    companion object {
        const val DATA_SEARCH_KEY = "Search"
        const val DATA_ID_KEY = "ID"
        fun newInstance(id: String, search: String): SearchResultChildFragment {
            return SearchResultChildFragment().apply {
                arguments = Bundle().apply {
                    putString(DATA_ID_KEY, id)
                    putString(DATA_SEARCH_KEY, search)
                }
            }
        }
    }
}
