/*
 * Extension functions that set up the views of `AppTemplateFragment`: status-bar inset, retry on
 * the loading view, pull-to-refresh, and the list with load-more. They must run after the binding
 * exists.
 */
package com.pelvivia.pelvivia.ui.apptemplate

import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelvivia.pelvivia.widgets.CommonLoadMoreView
import com.ixsatix.focoplatform.base.ext.bindGlideSlide
import com.ixsatix.focoplatform.ext.init
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils

fun AppTemplateFragment.initView() {
    applyTopInset()
    binding.mLoadingStatusView.init { refresh() }
    binding.refreshLayout.setEnableRefresh(true)
    binding.refreshLayout.setOnRefreshListener(this)
    setupRecyclerView()
}

/**
 * Adds the status-bar height to the existing margin and padding. Because the values are added, not
 * set, each view must receive this only once.
 */
private fun AppTemplateFragment.applyTopInset() {
    val statusBarHeight = DensityUtils.getStatusBarHeight(IxsatixApplication.getContext())
    binding.rvContent.updateLayoutParams<ViewGroup.MarginLayoutParams> {
        topMargin += statusBarHeight
    }
    binding.refreshHeader.setPadding(
        binding.refreshHeader.paddingLeft,
        binding.refreshHeader.paddingTop + statusBarHeight,
        binding.refreshHeader.paddingRight,
        binding.refreshHeader.paddingBottom
    )
}

private fun AppTemplateFragment.setupRecyclerView() {
    binding.rvContent.bindGlideSlide()
    binding.rvContent.layoutManager = LinearLayoutManager(context)
    binding.rvContent.adapter = mAdapter
    mAdapter.setEnableLoadMore(true)
    // Asks for the next page when the list scrolls within one item of its end.
    mAdapter.setPreLoadNumber(1)
    mAdapter.setLoadMoreView(CommonLoadMoreView())
    // Load-more requests go to the fragment's `onLoadMoreRequested`, which calls the ViewModel's
    // `loadMore`.
    mAdapter.setOnLoadMoreListener(this, binding.rvContent)
}
