/*
 * Wires up the fragment's views and filters duplicate items before they reach the adapter. Event
 * registration, retry through refresh and the adapter setup all run once, when initView is called
 * from lazy loading.
 */
package com.pelvivia.pelvivia.ui.home

import androidx.recyclerview.widget.LinearLayoutManager
import com.pelvivia.pelvivia.ui.home.adapter.main.HomeContentAdapter
import com.pelvivia.pelvivia.widgets.AdapterAnimation
import com.ixsatix.focoplatform.base.ext.setupDefaults
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import com.ixsatix.focoplatform.ext.init
import com.ixsatix.focoplatform.managers.event.registerEvent

fun HomeChildFragment.initView() {
    // Registering here means event callbacks start only after lazy loading.
    registerEvent(this)
    binding.loadingStatusView.init {
        onRefresh(binding.refreshLayout)
    }
    binding.refreshLayout.n(true)
    binding.refreshLayout.p(this)
    binding.rvContent.setupDefaults()
    binding.rvContent.layoutManager = LinearLayoutManager(context)
    binding.rvContent.adapter = mAdapter
    mAdapter.l0(true)
    mAdapter.v0(1)
    mAdapter.r0(AdapterAnimation())
    mAdapter.u0(this, binding.rvContent)
}

// Keeps only items not already in the adapter, then replaces or appends them.
fun HomeContentAdapter.removeRepeatDataAndAdd(newDatas: List<ModuleContentBean>, replace: Boolean = true) {
    val addData = arrayListOf<ModuleContentBean>().also {
        // contains relies on equals. For example, with A and B shown, newDatas A and C keeps only
        // C, which goes to t0 when replace is true and to j otherwise.
        newDatas.forEach { item->
            if (!y().contains(item)) it.add(item)
        }
    }
    if (replace) t0(addData) else j(addData)
}
