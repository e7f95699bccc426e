package com.pelvivia.pelvivia.ui.material.ext

import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsatix.focoplatform.ext.init
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import com.pelvivia.pelvivia.ui.material.MaterialFragment
import com.pelvivia.pelvivia.widgets.CommonLoadMoreView

fun MaterialFragment.setupContent() {
    // Retry from the status view runs a full refresh, as pull-to-refresh does.
    binding.loadingStatusView.init { refresh() }
    binding.refreshLayout.setEnableRefresh(true)
    binding.refreshLayout.setOnRefreshListener(this)
    binding.rvContent.layoutManager = LinearLayoutManager(context)
    binding.rvContent.adapter = mAdapter
    mAdapter.setEnableLoadMore(true)
    mAdapter.setLoadMoreView(CommonLoadMoreView())
    mAdapter.setOnLoadMoreListener(this, binding.rvContent)
}

/**
 * The modules of a later page that the list does not show yet: a module already present (same id)
 * is dropped, so a page that repeats one does not show it twice.
 */
fun List<ModuleContentBean>.mergeModules(more: List<ModuleContentBean>?): List<ModuleContentBean> {
    return more.orEmpty().filter { module -> none { it.id == module.id } }
}
