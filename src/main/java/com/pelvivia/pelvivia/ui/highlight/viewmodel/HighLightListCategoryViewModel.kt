/*
 * Pages highlight category entries for one category id. It reads cached content before a live
 * refresh, and both are keyed by the same id.
 */
package com.pelvivia.pelvivia.ui.highlight.viewmodel

import android.app.Application
import com.pelvivia.pelvivia.ui.highlight.repository.HighlightRepository
import com.ixsatix.focoplatform.base.viewmodel.AppListViewModel
import com.ixsatix.shadowinterface.beans.highlight.HighLightCategoryBean

class HighLightListCategoryViewModel(application: Application) : AppListViewModel<HighLightCategoryBean>(application) {

    private val repository: HighlightRepository by lazy { HighlightRepository() }


    /**
     * 分类id
     */
    private var categoryId = 0

    fun setCategoryId(categoryId: Int) {
        this.categoryId = categoryId
    }

    /**
     * The page number goes straight to the repository. The cached read takes no page and is keyed
     * only by the category id.
     */
    override suspend fun loadPage(page: Int): List<HighLightCategoryBean> = repository.fetchCategoryPage(categoryId, page)

    override suspend fun loadCachedData(): List<HighLightCategoryBean>? = repository.getCachedCategoryContent(categoryId)

    fun loadData() {
        getDataFromCache() // 先提前读取第一页缓存的数据
        refresh() // 实时刷新
    }
}
