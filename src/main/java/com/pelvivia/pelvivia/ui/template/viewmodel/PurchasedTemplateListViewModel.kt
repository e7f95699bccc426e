/*
 * Plugs the purchased-template repository into the paged list base class, which drives loading by
 * page number.
 */
package com.pelvivia.pelvivia.ui.template.viewmodel

import android.app.Application

import com.pelvivia.pelvivia.ui.template.repository.PurchasedTemplateListRepository
import com.ixsatix.dam.bean.ResourcesBean
import com.ixsatix.focoplatform.base.viewmodel.AppListViewModel

class PurchasedTemplateListViewModel(application: Application):AppListViewModel(application) {

    /**
     * The repository is created on the first page load.
     */
    private val repository by lazy {
        PurchasedTemplateListRepository()
    }

    /**
     * Also sent as the request's page size, so each call asks for at most ten items.
     */
    override fun getPageSize(): Int = 10

    override suspend fun loadPage(pageNum: Int): MutableList<ResourcesBean>? {
        return repository.getPurchasedTemplateList(page = pageNum,pageSize = getPageSize())
    }
}
