/*
 * Plugs the purchased-template repository into the paged list base class, which drives loading by
 * page number.
 */
package com.pelvivia.pelvivia.ui.template.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData

import com.pelvivia.pelvivia.ui.template.repository.PurchasedTemplateListRepository
import com.ixsatix.dam.bean.ResourcesBean
import com.ixsatix.focoplatform.base.viewmodel.AppListViewModel

class PurchasedTemplateListViewModel(application: Application):AppListViewModel<ResourcesBean>(application) {

    /**
     * The repository is created on the first page load.
     */
    private val repository by lazy {
        PurchasedTemplateListRepository()
    }

    /**
     * Also sent as the request's page size, so each call asks for at most ten items.
     */
    fun getPageSize(): Int = 10

    override suspend fun loadPage(pageNum: Int): List<ResourcesBean> {
        return repository.getPurchasedTemplateList(page = pageNum,pageSize = getPageSize()) ?: emptyList()
    }

    /**
     * The list's streams: the first page (refresh), each later page alone (load more), the
     * load-more state and the content state.
     */
    fun refreshData(): LiveData<List<ResourcesBean>> = contentDataLiveData

    fun loadMoreData(): LiveData<List<ResourcesBean>?> = pageDataLiveData

    fun loadStatus(): LiveData<LoadPageDataStatus> = loadPageDataState

    fun contentStatus(): LiveData<ContentDataStatus> = loadContentDataState
}
