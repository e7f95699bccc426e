/*
 * Wires up the fragment's views and keeps items already shown out of appended pages. Event
 * registration, retry through refresh and the adapter setup all run once, when initView is called
 * from lazy loading.
 */
package com.pelvivia.pelvivia.ui.home

import androidx.recyclerview.widget.LinearLayoutManager
import com.pelvivia.pelvivia.ui.home.adapter.main.HomeContentAdapter
import com.pelvivia.pelvivia.widgets.AdapterAnimation
import com.ixsatix.focoplatform.base.ext.bindGlideSlide
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import com.ixsatix.focoplatform.ext.init
import com.ixsatix.focoplatform.managers.event.registerEvent

fun HomeChildFragment.initView() {
    // Registering here means event callbacks start only after lazy loading.
    registerEvent(this)
    binding.loadingStatusView.init {
        onRefresh(binding.refreshLayout)
    }
    binding.refreshLayout.setEnableRefresh(true)
    binding.refreshLayout.setOnRefreshListener(this)
    binding.rvContent.bindGlideSlide()
    binding.rvContent.layoutManager = LinearLayoutManager(context)
    binding.rvContent.adapter = mAdapter
    mAdapter.isFirstOnly(true)
    mAdapter.setPreLoadNumber(1)
    mAdapter.openLoadAnimation(AdapterAnimation())
    mAdapter.setOnLoadMoreListener(this, binding.rvContent)
}

// Replaces the list with all new items, or appends only those not already in the adapter.
fun HomeContentAdapter.removeRepeatDataAndAdd(newDatas: List<ModuleContentBean>, replace: Boolean = true) {
    val addData = arrayListOf<ModuleContentBean>().also {
        // contains relies on equals. For example, with A and B shown, newDatas A and C appends
        // only C, while replacing shows A and C: the shown items are the ones being replaced.
        newDatas.forEach { item->
            if (replace || !data.contains(item)) it.add(item)
        }
    }
    if (replace) setNewData(addData) else addData(addData)
}
