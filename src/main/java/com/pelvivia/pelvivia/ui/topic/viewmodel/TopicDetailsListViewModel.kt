/*
 * Supplies pages and cached first pages of a topic's templates to the shared list ViewModel. It
 * builds each request from the current topic, selected module and sort.
 */
package com.pelvivia.pelvivia.ui.topic.viewmodel

import android.app.Application
import com.pelvivia.pelvivia.ui.topic.repository.TopicDetailsRepository
import com.ixsatix.focoplatform.base.viewmodel.AppListViewModel
import com.ixsatix.shadowinterface.beans.topic.TopicDetailsBean
import com.ixsatix.shadowinterface.beans.topic.TopicTemplateBean

/**
 * 专题列表ViewModel
 */
class TopicDetailsListViewModel(application: Application) : AppListViewModel<TopicTemplateBean>(application) {

    /** 专题ID */
    var topicId = 0L

    /** 选中的模块 */
    var selectedModule: TopicDetailsBean.ModuleBean? = null

    /** 当前的排序 */
    var sort = ""

    override suspend fun loadPage(page: Int): List<TopicTemplateBean>? {
        // With no module selected, moduleId 0 is passed, which makes the repository load the whole
        // topic's list.
        return repository.getTopicDetailsList(topicId, selectedModule?.id ?: 0L, page, sort)
    }

    override suspend fun loadCache(): List<TopicTemplateBean>? {
        return repository.getTopicDetailsListByCache(topicId, selectedModule?.id ?: 0L, sort)
    }

    /**
     * Set topicId, selectedModule and sort before calling this method; reset runs before load.
     */
    override fun refresh() {
        reset()
        load()
    }

    /** 仓库 */
    private val repository: TopicDetailsRepository by lazy {
        TopicDetailsRepository()
    }
}
