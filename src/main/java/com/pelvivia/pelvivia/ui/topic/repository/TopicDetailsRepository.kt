/*
 * Fetches a topic's details and its paged template lists from the template service, checks and
 * parses each response, and saves the result to a key-value cache so screens can show it again
 * before the network answers. Each network method runs on the IO dispatcher, verifies the
 * response, parses its "data" field and then writes the cache. The matching cache readers use the
 * same key rules, so a detail or list can be read back only after a successful fetch with the same
 * arguments has stored it.
 */
package com.pelvivia.pelvivia.ui.topic.repository

import com.ixsatix.cache.getListObjValue
import com.ixsatix.cache.getObjValue
import com.ixsatix.cache.putValue
import com.ixsatix.shadowinterface.beans.topic.TopicDetailsBean
import com.ixsatix.shadowinterface.beans.topic.TopicTemplateBean
import com.ixsatix.foundations.framework.R
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.response.ResponseParser
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.sdk.json.JsonUtils
import com.ixsatix.module.common.api.ApiDataSource
import com.ixsatix.module.common.api.TemplateService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.ixsatix.foundations.framework.network.checkResponseBody
import com.ixsatix.foundations.framework.network.checkResponseFail

/**
 * 专题详情仓库
 */
class TopicDetailsRepository {

    /**
     * 获取专题详情接口
     */
    suspend fun getTopicDetails(topicId: Long): TopicDetailsBean {
        // The blocking execute() call, the parsing and the cache write all run on the IO
        // dispatcher, off the caller's thread.
        return withContext(Dispatchers.IO) {
            // 获取数据，查看http状态和后台状态
            val response = apiService.getTopicDetails(topicId, 0).execute()
            // The HTTP response is checked first, then unpacked into a data object, and only then
            // is the backend result checked against it.
            checkResponseBody(response)
            val dataObj = ResponseParser.toDetailsMap(response)
            checkResponseFail(response, dataObj)
            val targetBean = JsonUtils.getInstance().fromJson(dataObj["data"], TopicDetailsBean::class.java)
            // A null parse result becomes an ApiException with a localized format-error message,
            // so callers never receive a null bean.
            targetBean ?: throw ApiException(IxsatixApplication.getContext().getString(R.string.pared_error_format_problem))
            //缓存数据
            (TOPIC_DETAILS_CACHE_KEY + topicId).putValue(targetBean)
            targetBean
        }
    }

    /** 获取缓存的数据 */
    suspend fun getTopicDetailsByCache(topicId: Long): TopicDetailsBean? {
        // Returns null when nothing has been cached yet for this topicId.
        return withContext(Dispatchers.IO) {
            (TOPIC_DETAILS_CACHE_KEY + topicId).getObjValue(TopicDetailsBean::class.java)
        }
    }

    /**
     * 获取专题列表详情接口
     */
    suspend fun getTopicDetailsList(topicId: Long, moduleId: Long, pageNum: Int, sort: String): List<TopicTemplateBean> {
        return withContext(Dispatchers.IO) {
            // 获取数据，查看http状态和后台状态
            val response =
                if (moduleId <= 0L)
                    // A moduleId of 0 or less asks for the whole topic's templates, otherwise the
                    // one module's; both requests use a page size of 8 and the fixed source
                    // "topic".
                    apiService.getTopicTemplates(topicId, pageNum, 8, "topic", sort).execute()
                else
                    apiService.getTopicModuleTemplates(topicId, moduleId, pageNum, 8, "topic", sort).execute()
            checkResponseBody(response)
            val dataObj = ResponseParser.toResultMap(response)
            checkResponseFail(response, dataObj)
            val targetBean = JsonUtils.getInstance().fromJsonList(dataObj["data"], TopicTemplateBean::class.java)
            targetBean ?: throw ApiException(IxsatixApplication.getContext().getString(R.string.pared_error_format_problem))
            //缓存数据
            if (pageNum == 1) {
                "$TOPIC_DETAILS_LIST_CACHE_KEY${topicId}_${moduleId}_$sort".putValue(targetBean)
            }
            // Only page 1 is cached, so the cache holds the first page; for example, topicId 42,
            // moduleId 3 and sort "hot" give the key "topic_cache_key_42_3_hot".
            targetBean
        }
    }

    /** 获取缓存的数据 */
    suspend fun getTopicDetailsListByCache(topicId: Long, moduleId: Long, sort: String): List<TopicTemplateBean> {
        // A missing cache entry yields an empty list, never null.
        return withContext(Dispatchers.IO) {
            "$TOPIC_DETAILS_LIST_CACHE_KEY${topicId}_${moduleId}_$sort".getListObjValue(TopicTemplateBean::class.java) ?: ArrayList()
        }
    }

    /** 服务类 */
    private val apiService: TemplateService by lazy { ApiDataSource.getInstance().getTemplateService() }

    /**
     * Both prefixes have the same value; a detail key such as "topic_cache_key_42" still differs
     * from a list key such as "topic_cache_key_42_0_", because the list key adds the module and
     * sort suffix.
     */
    companion object {
        /** 专题列表缓存 */
        private const val TOPIC_DETAILS_LIST_CACHE_KEY = "topic_cache_key_"

        /** 专题详情缓存 */
        private const val TOPIC_DETAILS_CACHE_KEY = "topic_cache_key_"
    }
}
