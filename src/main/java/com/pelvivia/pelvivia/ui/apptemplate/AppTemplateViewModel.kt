/*
 * Plugs `AppTemplateRepository` into the list base class. Page loads and cache loads are delegated
 * to the repository.
 */
package com.pelvivia.pelvivia.ui.apptemplate

import android.app.Application
import com.ixsatix.focoplatform.base.viewmodel.AppListViewModel
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean

class AppTemplateViewModel(application: Application) : AppListViewModel<ModuleContentBean>(application) {

    private val repository: AppTemplateRepository by lazy {
        AppTemplateRepository()
    }

    override suspend fun loadPage(pageNum: Int): List<ModuleContentBean> {
        return repository.fetchPage(pageNum)
    }

    override suspend fun loadCachedData(): List<ModuleContentBean> {
        return repository.loadCachedTemplates()
    }

    /**
     * Asks for cached data and then for a network refresh, in that order.
     */
    fun reload() {
        getDataFromCache()
        refresh()
    }
}
