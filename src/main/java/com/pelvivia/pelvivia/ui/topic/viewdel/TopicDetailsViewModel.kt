/*
 * Loads one topic's details, first from cache and then from the repository's remote fetch, for the
 * topicId given to setTopicId, which is 0 until it is set.
 */
package com.pelvivia.pelvivia.ui.topic.viewdel

import android.app.Application
import com.pelvivia.pelvivia.ui.topic.repository.TopicRepository
import com.ixsatix.focoplatform.base.viewmodel.AppViewModel
import com.ixsatix.shadowinterface.beans.topic.TopicDetailsBean

class TopicDetailsViewModel(application: Application) : AppViewModel<TopicDetailsBean>(application) {
    private val repository: TopicRepository by lazy { TopicRepository() }
    private var topicId: Int = 0

    override suspend fun loadCachedData(): TopicDetailsBean? {
        return repository.loadCachedDetails(topicId)
    }

    fun reload() {
        // Cached details are requested first, and then refresh runs.
        getDataFromCache()
        refresh()
    }

    fun setTopicId(topicId: Int) {
        this.topicId = topicId
    }

    override suspend fun loadRemoteData(): TopicDetailsBean {
        return repository.fetchTopicDetails(topicId)
    }
}
