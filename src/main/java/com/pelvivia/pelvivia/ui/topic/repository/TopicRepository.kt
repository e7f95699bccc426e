/*
 * Loads topic details and paged template lists from the API on the IO dispatcher. It validates and
 * parses each response, then writes the results into a key-value cache. The cached loaders read
 * back the same keys, returning an empty list or null when nothing is stored. A failed parse
 * throws ApiException with a localized message, and failures from the response checks propagate to
 * the caller.
 */
package com.pelvivia.pelvivia.ui.topic.repository

import com.ixsatix.cache.getListObjValue
import com.ixsatix.cache.getObjValue
import com.ixsatix.cache.putValue
import com.ixsatix.foundations.framework.R
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.response.ResponseParser
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper
import com.ixsatix.module.common.api.ApiDataSource
import com.ixsatix.shadowinterface.beans.topic.TopicDetailsBean
import com.ixsatix.shadowinterface.beans.topic.TopicTemplateBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.ixsatix.foundations.framework.network.checkResponseBody
import com.ixsatix.foundations.framework.network.checkResponseFail

class TopicRepository {

    /**
     * The templates key joins parts with underscores, giving for example
     * "topic_cache_key_12_0_null" when sort is null. The details key appends the topic id
     * directly, as in "topic_cache_key12".
     */
    private val cacheKey = "topic_cache_key"

    suspend fun loadTemplates(topicId: Int, moduleId: Int, pageNo: Int, sort: String?): List<TopicTemplateBean> {
        var result = mutableListOf<TopicTemplateBean>()
        withContext(Dispatchers.IO) {
            // A moduleId of zero or less selects the topic-wide endpoint. Both endpoints ask for 8
            // items per page.
            val response = if (moduleId <= 0) {
                // execute() runs synchronously, which is why the call sits inside the IO context.
                ApiDataSource.getInstance().api.getTopicTemplates(topicId, pageNo, 8, sort).execute()
            } else {
                ApiDataSource.getInstance().api.getModuleTemplates(topicId, moduleId, pageNo, 8, sort).execute()
            }
            checkResponseBody(response)
            val resultMap = ResponseParser.toResultMap(response)
            // The body is checked before parsing, and the parsed map is then checked for a failure
            // result.
            checkResponseFail(response, resultMap)
            // An empty list is accepted. Only a null parse result throws.
            DefaultJsonHelper.getInstance().fromJsonList(resultMap["data"], TopicTemplateBean::class.java)?.run {
                result = this.toMutableList()
            } ?: throw ApiException(IxsatixApplication.getContext().getString(R.string.pared_error_format_problem))
            // Only the first page is cached, so the cached list mirrors the first screen for this
            // topic, module and sort.
            if (pageNo == 1) {
                "${cacheKey}_${topicId}_${moduleId}_${sort}".putValue(result)
            }
        }
        return result
    }

    suspend fun loadCachedTemplates(topicId: Int, moduleId: Int, sort: String?): List<TopicTemplateBean> {
        return withContext(Dispatchers.IO) {
            "${cacheKey}_${topicId}_${moduleId}_${sort}".getListObjValue(TopicTemplateBean::class.java)
                ?: mutableListOf()
        }
    }

    suspend fun fetchTopicDetails(topicId: Int): TopicDetailsBean {
        // The lateinit is either assigned inside the block or an exception is thrown before the
        // return.
        lateinit var result: TopicDetailsBean
        withContext(Dispatchers.IO) {
            val response = ApiDataSource.getInstance().api.getTopicDetails(topicId, 0).execute()
            checkResponseBody(response)
            val resultMap = ResponseParser.toDetailsMap(response)
            checkResponseFail(response, resultMap)
            DefaultJsonHelper.getInstance().fromJson(resultMap["data"], TopicDetailsBean::class.java)?.run {
                result = this
            } ?: throw ApiException(IxsatixApplication.getContext().getString(R.string.pared_error_format_problem))
            "$cacheKey$topicId".putValue(result)
        }
        return result
    }

    /**
     * This returns null when no details have been cached for the topic.
     */
    suspend fun loadCachedDetails(topicId: Int): TopicDetailsBean? {
        return withContext(Dispatchers.IO) {
            "$cacheKey$topicId".getObjValue(TopicDetailsBean::class.java)
        }
    }

}
