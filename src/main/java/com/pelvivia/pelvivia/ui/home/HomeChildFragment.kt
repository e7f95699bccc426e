/*
 * Shows one home feed page whose view model is created lazily and keyed by the fragment's data_key
 * argument. When lazy loading fires, the view is set up and observers feed content into the
 * adapter and status into the loading view. Refresh, login changes and successful payments all
 * call the same view-model method, and load-more calls another. The first request is sent only
 * when no content is cached yet.
 */
package com.pelvivia.pelvivia.ui.home

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelvivia.pelvivia.databinding.FragmentHomeChildBinding
import com.pelvivia.pelvivia.ui.home.adapter.main.HomeContentAdapter
import com.pelvivia.pelvivia.ui.home.vm.HomeChildViewModel
import com.pelvivia.pelvivia.image.ObjectComparer
import com.ixsatix.focoplatform.base.fragment.LazyLoadViewBindFragment
import com.ixsatix.focoplatform.base.viewmodel.AppViewModel
import com.ixsatix.focoplatform.ext.ExhibitionModulesRequest
import com.ixsatix.focoplatform.ext.updateContentStatus
import com.ixsatix.focoplatform.ext.updateLoadMoreStatus
import com.ixsatix.focoplatform.managers.event.EventManager
import com.ixsatix.module.common.bean.item.DescriptionItem as PayResultEvent
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class HomeChildFragment :
    LazyLoadViewBindFragment<FragmentHomeChildBinding>(), OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener, EventManager.LoginStateListener, EventManager.PayListener {

    private val mViewModel: HomeChildViewModel by lazy {
        // Without arguments the key falls back to KEY_APP_HOME. The same string names the stored
        // view model and is passed to it.
        val loadViewModelKey = getKey("data_key", KEY_APP_HOME)
        ViewModelProvider(this@HomeChildFragment)
            .get(loadViewModelKey, HomeChildViewModel::class.java).also {
                it.setKey(loadViewModelKey)
            }
    }

    val mAdapter by lazy {
        HomeContentAdapter(getKey("data_from", "For U"), arrayListOf(), )
    }

    // Reads a string argument, falling back to [key] when there are no arguments.
    private fun getKey(k: String, key: String): String {
        var result = key
        arguments?.let {
            // Bundle.getString returns the default when the entry is absent or null, so result
            // changes only for a stored non-null string.
            result = it.getString(k, key)
        }
        return result
    }

    private fun initObserve() {
        mViewModel.run {
            contentDataLiveData.observe(viewLifecycleOwner, Observer {
                // With items already shown, an equal payload is skipped. An empty adapter counts
                // as a first load, which also switches the status view to success over the list.
                if (!mAdapter.data.isNullOrEmpty()) {
                    if (!ObjectComparer.areEquivalent(mAdapter.data, it)) {
                        mAdapter.removeRepeatDataAndAdd(it)
                    }
                } else {
                    mAdapter.removeRepeatDataAndAdd(it)
                    binding.loadingStatusView.updateContentStatus(
                        AppViewModel.ContentDataStatus.SUCCESS,
                        binding.rvContent
                    )
                }

            })
            pageDataLiveData.observe(viewLifecycleOwner, Observer {
                // This stream appends after dropping duplicates instead of replacing the list.
                it?.let { page -> mAdapter.removeRepeatDataAndAdd(page, false) }
            })
            loadContentDataState.observe(viewLifecycleOwner, Observer {
                binding.loadingStatusView.updateContentStatus(
                    it,
                    binding.rvContent,
                    ExhibitionModulesRequest(
                        getKey("data_key", KEY_APP_HOME),
                        "/v3/exhibitions/${getKey("data_key", KEY_APP_HOME)}/modules"
                    )
                ) {
                    if (binding.refreshLayout.isRefreshing) binding.refreshLayout.finishRefresh()
                }
            })
            loadPageDataState.observe(viewLifecycleOwner, Observer {
                it?.let { status -> mAdapter.updateLoadMoreStatus(status) }
            })

            // If a recreated view reuses a view model that still holds data, no new request is
            // made.
            if (contentDataLiveData.value.isNullOrEmpty()) reload()
        }

    }

    override fun lazyLoadData() {
        initView()
        initObserve()
    }

    override fun onLoadMoreRequested() {
        mViewModel.loadMore()
    }


    override fun onRefresh(refreshlayout: RefreshLayout?) {
        mViewModel.refresh()
    }

    override fun onLoginStateChange(isLogin: Boolean) {
        mViewModel.refresh()
    }

    override fun onPay(isPay: Boolean, result: PayResultEvent) {
        // A failed payment (isPay false) leaves the list untouched.
        if (isPay) mViewModel.refresh()
    }

    companion object {
        const val KEY_APP_HOME = "pelvivia_app_home"
    }
}
