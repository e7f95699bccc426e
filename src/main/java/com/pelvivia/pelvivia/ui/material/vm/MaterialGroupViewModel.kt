/*
 * Loads one topic's details and its paged templates, both keyed by a topic id that setTopicId must
 * store first. refresh starts two separate launches to fill topicDetailsLiveData, then resets and
 * reloads the template list. The list paging goes through the base list view model, which calls
 * back into requestFirstPage and requestPage.
 */
package com.pelvivia.pelvivia.ui.material.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.pelvivia.pelvivia.ui.material.repository.MaterialCenterRepository
import com.ixsatix.focoplatform.base.viewmodel.AppListViewModel
import com.ixsatix.shadowinterface.beans.topic.TopicDetailsBean
import com.ixsatix.shadowinterface.beans.topic.TopicTemplateBean
import com.ixsatix.foundations.framework.ext.launchSafely

class MaterialGroupViewModel(application: Application) : AppListViewModel<TopicTemplateBean>(application) {

    private val repository by lazy { MaterialCenterRepository() }
    val topicDetailsLiveData by lazy { MutableLiveData<TopicDetailsBean>() }

    private fun reload() {
        resetList()
        loadData()
    }

    /**
     * Stays 0 until setTopicId runs, and every repository call here reads it.
     */
    private var topicId: Long = 0L

    private fun loadTopicDetails() {
        // Both launches run independently, so either may finish first.
        launchSafely({
            val topicDetail = fetchTopicDetail()
            // The detail result is written only when it is non-null and the LiveData already holds
            // a value, such as one set by the topic info launch.
            if (topicDetail != null && topicDetailsLiveData.value != null) {
                topicDetailsLiveData.value = topicDetail
            }
        })
        launchSafely({
            val topicInfo = fetchTopicInfo()
            // Topic info is written whatever comes back, so it may replace a detail value written
            // earlier.
            topicDetailsLiveData.value = topicInfo
        })
    }

    fun setTopicId(topicId: Long) {
        this.topicId = topicId;
    }

    override suspend fun requestFirstPage(): List<TopicTemplateBean> {
        return repository.getTopicTemplates(topicId)
    }

    override suspend fun requestPage(page: Int): List<TopicTemplateBean> {
        return repository.getTopicTemplatesPage(topicId, page)
    }

    fun refresh() {
        loadTopicDetails()
        reload()
    }

    internal suspend fun fetchTopicDetail() = repository.getTopicDetail(topicId)

    internal suspend fun fetchTopicInfo() = repository.getTopicInfo(topicId)
}
