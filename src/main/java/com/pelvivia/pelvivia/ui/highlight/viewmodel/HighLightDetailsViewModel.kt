/*
 * Pages resource items for a filter id and a category id from the highlight repository. It reads
 * cached data before a live refresh. Both setters should be called before loadData.
 */
package com.pelvivia.pelvivia.ui.highlight.viewmodel

import android.app.Application
import com.pelvivia.pelvivia.ui.highlight.repository.HighlightRepository
import com.ixsatix.focoplatform.base.viewmodel.AppListViewModel
import com.ixsatix.shadowinterface.beans.home.ResourcesBean

class HighLightDetailsViewModel(application: Application) : AppListViewModel<ResourcesBean>(application) {
    /**
     * 查询的类型
     */
    private var filterId: String? = null

    /**
     * 分类id
     */
    private var categoryId = 0

    private val repository: HighlightRepository by lazy { HighlightRepository() }

    override suspend fun loadPage(page: Int): List<ResourcesBean> {
        // Without a filter id, a page load throws NullPointerException instead of querying. For
        // example, calling loadData before setFilterId makes any page load fail.
        return filterId?.let { repository.fetchResources(it, categoryId, page) }
            ?: throw NullPointerException("filterId is null")
    }

    /**
     * Unlike loadPage, a missing filter id here returns null rather than throwing, so the cache
     * step simply has no data.
     */
    override suspend fun loadCachedData(): List<ResourcesBean>? = filterId?.let { repository.getCachedResources(it, categoryId) }

    fun loadData() {
        getDataFromCache() // 先提前读取第一页缓存的数据
        refresh() // 实时刷新
    }

    fun setCategoryId(categoryId: Int) {
        this.categoryId = categoryId
    }

    fun setFilterId(filterId: String) {
        this.filterId = filterId
    }
}
