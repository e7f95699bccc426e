/*
 * Loads one topic's details for the shared single-item ViewModel, from the network or from the
 * cache written by the last successful fetch.
 */
package com.pelvivia.pelvivia.ui.topic.viewmodel

import android.app.Application
import com.pelvivia.pelvivia.ui.topic.repository.TopicDetailsRepository
import com.ixsatix.focoplatform.base.viewmodel.AppViewModel
import com.ixsatix.shadowinterface.beans.topic.TopicDetailsBean

/**
 * 专题详情ViewModel
 */
class TopicDetailsViewModel(application: Application) : AppViewModel<TopicDetailsBean>(application) {

    /** 专题ID */
    var topicId = 0L

    override suspend fun loadData(): TopicDetailsBean? {
        return repository.getTopicDetails(topicId)
    }

    override suspend fun loadCache(): TopicDetailsBean? {
        return repository.getTopicDetailsByCache(topicId)
    }

    /**
     * Set topicId before calling this; both loadData and loadCache read it.
     */
    fun refresh() {
        reset()
        load()
    }

    /** 仓库 */
    private val repository: TopicDetailsRepository by lazy {
        TopicDetailsRepository()
    }
}
