/*
 * Loads one topic's details and its paged templates, both keyed by a topic id that setTopicId must
 * store first. refresh starts two separate launches to fill topicDetailsLiveData, then resets and
 * reloads the template list. The list paging goes through the base list view model, which calls
 * back into loadPage; templates holds the first page with each later page appended.
 */
package com.pelvivia.pelvivia.ui.material.vm

import android.app.Application

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.pelvivia.pelvivia.ui.material.repository.MaterialCenterRepository
import com.ixsatix.focoplatform.base.viewmodel.AppListViewModel
import com.ixsatix.shadowinterface.beans.topic.TopicDetailsBean
import com.ixsatix.shadowinterface.beans.topic.TopicTemplateBean
import com.ixsatix.foundations.framework.ext.launchSafely

class MaterialGroupViewModel(application: Application) : AppListViewModel<TopicTemplateBean>(application) {

    private val repository by lazy { MaterialCenterRepository() }
    val topicDetailsLiveData by lazy { MutableLiveData<TopicDetailsBean>() }
    val templates by lazy {
        MediatorLiveData<List<TopicTemplateBean>>().apply {
            addSource(contentDataLiveData) { value = it }
            addSource(pageDataLiveData) { value = value.orEmpty() + it.orEmpty() }
        }
    }
    val loadStatus get() = loadPageDataState

    private fun reload() {
        super.refresh()
    }

    /**
     * Stays 0 until setTopicId runs, and every repository call here reads it.
     */
    private var topicId: Long = 0L

    private fun loadTopicDetails() {
        // Both launches run independently, so either may finish first.
        var detailSet = false
        launchSafely({
            val topicDetail = fetchTopicDetail()
            // The detail result is written whenever it is non-null.
            if (topicDetail != null) {
                detailSet = true
                topicDetailsLiveData.value = topicDetail
            }
        })
        launchSafely({
            val topicInfo = fetchTopicInfo()
            // Topic info is written only when no detail value has been written in this refresh.
            if (!detailSet) {
                topicDetailsLiveData.value = topicInfo
            }
        })
    }

    fun setTopicId(topicId: Long) {
        this.topicId = topicId;
    }

    override suspend fun loadPage(page: Int): List<TopicTemplateBean> {
        return if (page == 1) repository.getTopicTemplates(topicId) else repository.getTopicTemplatesPage(topicId, page)
    }

    override fun refresh() {
        loadTopicDetails()
        reload()
    }

    internal suspend fun fetchTopicDetail() = repository.getTopicDetail(topicId)

    internal suspend fun fetchTopicInfo() = repository.getTopicInfo(topicId)
}
