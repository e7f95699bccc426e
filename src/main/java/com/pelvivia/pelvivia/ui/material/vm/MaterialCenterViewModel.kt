/*
 * Supplies module content pages to the shared list view model, taking the first page and each
 * later numbered page from one lazily created repository; reload restarts the list from page 1.
 */
package com.pelvivia.pelvivia.ui.material.vm

import android.app.Application

import com.pelvivia.pelvivia.ui.material.repository.MaterialCenterRepository
import com.ixsatix.focoplatform.base.viewmodel.AppListViewModel
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean

class MaterialCenterViewModel(application: Application) : AppListViewModel<ModuleContentBean>(application) {

    private val repository by lazy { MaterialCenterRepository() }

    override suspend fun loadPage(page: Int): List<ModuleContentBean> {
        return if (page == 1) repository.getModuleContents() else repository.getModuleContentsPage(page)
    }

    fun reload() {
        // refresh replaces the list with the first page instead of adding to old items.
        refresh()
    }
}
