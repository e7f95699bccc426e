/*
 * Shows a scrolling list of module content with pull-to-refresh and paging. `initView` wires up
 * the views, then `initData` subscribes to four LiveData streams from `AppTemplateViewModel`: the
 * whole content list, appended pages, the load status of the content, and the status of load-more.
 * Refresh gestures, retries and load-more requests go back to the ViewModel. The list can reach
 * the adapter more than once, so the observers use equality and identity checks to avoid resetting
 * or appending the same data twice.
 */
package com.pelvivia.pelvivia.ui.apptemplate

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelvivia.app.FocoApplication
import com.pelvivia.pelvivia.databinding.FragmentAppTemplateBinding
import com.pelvivia.pelvivia.image.ObjectComparer
import com.pelvivia.pelvivia.ui.adapter.apptemplate.AppTemplateAdapter
import com.pelvivia.pelvivia.ui.main.FragmentHideListener
import com.ixsatix.focoplatform.base.FocoViewBindingFragment
import com.ixsatix.focoplatform.base.viewmodel.AppViewModel
import com.ixsatix.focoplatform.ext.updateContentStatus
import com.ixsatix.focoplatform.ext.updateLoadMoreStatus
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 应用模板列表。
 */
class AppTemplateFragment : FocoViewBindingFragment<FragmentAppTemplateBinding>(),
    BaseQuickAdapter.RequestLoadMoreListener,
    FragmentHideListener,
    OnRefreshListener {

    /**
     * The ViewModel is stored on the application, not on this fragment, so its LiveData keeps its
     * values when the fragment view is recreated. The stale-page and empty-content checks in
     * `initData` depend on this.
     */
    private val mAppTemplateViewModel: AppTemplateViewModel by lazy {
        ViewModelProvider(IxsatixApplication.getApplication() as FocoApplication).get(
            AppTemplateViewModel::class.java
        )
    }

    val mAdapter: AppTemplateAdapter by lazy { AppTemplateAdapter(mutableListOf()) }

    /**
     * Views are configured before observing, because LiveData redelivers held values on observe
     * and those must land in a ready adapter and status view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    override fun onLoadMoreRequested() {
        mAppTemplateViewModel.loadMore()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refresh()
    }

    override fun onFragmentHide(isHide: Boolean) {
    }

    private fun initData() {
        mAppTemplateViewModel.contentDataLiveData.observe(viewLifecycleOwner, {
            // Once the adapter holds items, a new list replaces them only if `ObjectComparer`
            // finds a difference, for example when a cached list is followed by a network list.
            // The content status is then left unchanged.
            if (!mAdapter.data.isNullOrEmpty()) {
                if (!ObjectComparer.areEquivalent(mAdapter.data, it)) {
                    mAdapter.setNewData(it)
                }
                return@observe
            }
            // The first list to arrive fills the empty adapter and switches the status view to
            // showing content.
            mAdapter.setNewData(it)
            binding.mLoadingStatusView.updateContentStatus(
                status = AppViewModel.ContentDataStatus.SUCCESS,
                contentView = binding.rvContent
            )
        })
        // A page already held before this view existed is redelivered on observe; skip that one.
        var stalePage: Any? = mAppTemplateViewModel.pageDataLiveData.value
        // `stalePage` is checked only on the first delivery and then cleared. An identical object
        // redelivered on observe is dropped, while every later page is appended.
        mAppTemplateViewModel.pageDataLiveData.observe(viewLifecycleOwner, {
            val skipped = stalePage
            stalePage = null
            if (skipped != null && it === skipped) {
                return@observe
            }
            mAdapter.addData(it as Collection<ModuleContentBean>)
        })
        mAppTemplateViewModel.loadContentDataState.observe(
            viewLifecycleOwner,
            StatusObserver(this)
        )
        mAppTemplateViewModel.loadPageDataState.observe(viewLifecycleOwner, {
            mAdapter.updateLoadMoreStatus(it)
        })
        // The ViewModel is reloaded only when it holds no content, so a recreated view reuses the
        // data already loaded.
        if (mAppTemplateViewModel.contentDataLiveData.value.isNullOrEmpty()) {
            mAppTemplateViewModel.reload()
        }
    }

    /**
     * Passes each content status to the status view, and in its callback stops a running
     * pull-to-refresh animation. A null status throws at `t!!`.
     */
    private class StatusObserver(private val fragment: AppTemplateFragment) :
        Observer<AppViewModel.ContentDataStatus> {

        override fun onChanged(t: AppViewModel.ContentDataStatus?) {
            showContentStatus(t!!)
        }

        private fun showContentStatus(status: AppViewModel.ContentDataStatus) {
            fragment.binding.mLoadingStatusView.updateContentStatus(status, fragment.binding.rvContent) {
                if (fragment.binding.refreshLayout.isRefreshing) {
                    fragment.binding.refreshLayout.finishRefresh()
                }
            }
        }
    }

    fun refresh() {
        mAppTemplateViewModel.refresh()
    }
}
