/*
 * Shows search results for searchContent by first fetching filter categories through
 * SearchViewModel and building tab pages from them, with an extra "all" option added. loadData
 * resets the view, shows the loading state and requests the filters. The observer then does one of
 * three things: it builds the tabs, reports an empty result through unitNotDataCallback, or shows
 * the error page, whose retry runs loadData again.
 */
package com.pelvivia.search.ui.fragment

import androidx.lifecycle.ViewModelProvider
import com.pelvivia.search.databinding.FragmentSearchResultBinding
import com.pelvivia.search.ui.ext.supplementAll
import com.pelvivia.search.ui.ext.initTabPage
import com.pelvivia.search.ui.ext.initView
import com.pelvivia.search.ui.ext.resetData
import com.pelvivia.search.ui.vm.SearchViewModel
import com.ixsatix.focoplatform.base.FocoViewBindingFragment
import com.ixsatix.focoplatform.base.viewmodel.AppViewModel
import com.ixsatix.focoplatform.ext.ExhibitionModulesRequest
import com.ixsatix.focoplatform.ext.init
import com.ixsatix.focoplatform.ext.updateContentStatus

class SearchResultFragment : FocoViewBindingFragment<FragmentSearchResultBinding>() {

    var unitNotDataCallback: (() -> Unit)? = null
    var searchContent = ""
    var source: String = ""
    var from = ""

    private lateinit var mViewModel: SearchViewModel

    override fun onInitView() {
        initView()

        // This must run before loadData, because loadData uses mViewModel, which is lateinit and
        // is only assigned in initObserve.
        initObserve()
        loadData()
    }

    private fun initObserve() {
        mViewModel = ViewModelProvider(this)[SearchViewModel::class.java]
        // The fragment's view is the lifecycle owner here, so the observer goes away with the view.
        mViewModel.resultFilterData.observe(viewLifecycleOwner) { data ->
            if (data != null) {
                if (data.isNotEmpty()) {

                    initTabPage(data.supplementAll())

                } else {
                    // An empty filter list means nothing was found, so no tabs are built and the
                    // host handles the case through this callback.
                    unitNotDataCallback?.invoke()
                }

            } else {
                binding.loadingStatusView.updateContentStatus(
                    AppViewModel.ContentDataStatus.ERROR,
                    binding.clContent,
                    ExhibitionModulesRequest("搜索页", "/v3/search/designs")
                )
            }
        }
    }

    private fun loadData() {

        resetData()

        binding.loadingStatusView.init {
            loadData()
        }

        binding.loadingStatusView.updateContentStatus(AppViewModel.ContentDataStatus.LOADING, binding.clContent)

        mViewModel.loadSearchResultFilters(searchContent)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The search reloads every time the fragment is shown again, so a searchContent changed
        // while it was hidden gets searched.
        if (!hidden) {
            loadData()
        }
    }
}
