/*
 * Loads a paged list of topic templates for one topic, module and keyword, either from cache or
 * page by page. loadPage and loadCachedData read the current field values, so the setters must be
 * called before reload.
 */
package com.pelvivia.pelvivia.ui.topic.viewdel

import android.app.Application
import com.pelvivia.pelvivia.ui.topic.repository.TopicRepository
import com.ixsatix.focoplatform.base.viewmodel.AppListViewModel
import com.ixsatix.shadowinterface.beans.topic.TopicDetailsBean
import com.ixsatix.shadowinterface.beans.topic.TopicTemplateBean

/**
 * 模板列表
 *
 */
class TopicDetailsListViewModel(application: Application) : AppListViewModel<TopicTemplateBean>(application) {
    private val repository: TopicRepository by lazy { TopicRepository() }
    private var topicId: Int = 0
    private var module: TopicDetailsBean.ModuleBean? = null
    private var keyword: String = ""

    override suspend fun loadPage(page: Int): List<TopicTemplateBean> {
        // With no module set, the module id is sent as 0.
        return repository.loadTemplates(topicId, module?.id ?: 0, page, keyword)
    }

    override suspend fun loadCachedData(): List<TopicTemplateBean> {
        return repository.loadCachedTemplates(topicId, module?.id ?: 0, keyword)
    }

    fun reload() {
        // Cached data is requested before the refresh.
        getDataFromCache()
        refresh()
    }

    fun setTopicId(topicId: Int) {
        this.topicId = topicId
    }

    fun setModule(module: TopicDetailsBean.ModuleBean?) {
        this.module = module
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }
}
