/*
 * Supplies the list of highlight categories for one category id. It reads a cached copy and does a
 * live fetch, and both come from the same repository and use that id.
 */
package com.pelvivia.pelvivia.ui.highlight.viewmodel

import android.app.Application
import com.pelvivia.pelvivia.ui.highlight.repository.HighlightRepository
import com.ixsatix.focoplatform.base.viewmodel.AppViewModel
import com.ixsatix.shadowinterface.beans.highlight.HighLightCategoryBean

class HighLightCategoryViewModel(application: Application) : AppViewModel<List<HighLightCategoryBean>>(application) {
    /**
     * 分类id
     */
    private var categoryId = 0

    private val repository: HighlightRepository by lazy { HighlightRepository() }

    /**
     * Both loads read categoryId at the moment they run. Call setCategoryId before loadData, or
     * category 0 is queried.
     */
    override suspend fun loadRemoteData(): List<HighLightCategoryBean> = repository.fetchTopCategories(categoryId)

    override suspend fun loadCachedData(): List<HighLightCategoryBean>? = repository.getCachedCategories(categoryId)

    fun loadData() {
        getDataFromCache() // 先提前读取缓存的数据
        refresh() // 实时刷新
    }

    fun setCategoryId(categoryId: Int) {
        this.categoryId = categoryId
    }
}
