/*
 * Supplies paged template search results to AppListViewModel, which calls loadPage for each
 * page. searchContent and filterId must be set first, and there is no local cache.
 */
package com.pelvivia.search.ui.vm

import android.app.Application
import com.ixsatix.focoplatform.base.viewmodel.AppListViewModel
import com.ixsatix.shadowinterface.beans.home.ResourcesBean

class SearchResultViewModel(application: Application) : AppListViewModel<ResourcesBean>(application) {

    private val mRepository by lazy {
        SearchRepository()
    }

    var searchContent = ""
    var filterId = ""

    override suspend fun loadCachedData(): List<ResourcesBean>? {
        return arrayListOf()
    }

    override suspend fun loadPage(page: Int): List<ResourcesBean> {
        // Results are always sorted by published_time.
        return mRepository.getSearchResultTemplateDatas(searchContent, "published_time", filterId, page)
    }
}
