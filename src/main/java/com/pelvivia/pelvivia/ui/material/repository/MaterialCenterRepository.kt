/*
 * Loads the material exhibition's modules, a topic's templates and a topic's details, each as a
 * blocking execute() moved onto the IO dispatcher. Every fetch runs the same steps in order:
 * execute, checkResponseBody, parse the body into a map, checkResponseFail against that map, then
 * convert its "data" entry with DefaultJsonHelper. The list fetches turn a null conversion into an
 * ApiException carrying the format-problem string, while the topic fetch hands fromJson's result
 * back as it is.
 */
package com.pelvivia.pelvivia.ui.material.repository

import com.ixsatix.foundations.framework.R
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.network.checkResponseBody
import com.ixsatix.foundations.framework.network.checkResponseFail
import com.ixsatix.foundations.framework.response.ResponseParser
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper
import com.ixsatix.module.common.api.ApiDataSource
import com.ixsatix.module.common.api.TemplateService
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import com.ixsatix.shadowinterface.beans.topic.TopicDetailsBean
import com.ixsatix.shadowinterface.beans.topic.TopicTemplateBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 素材中心仓库: the modules of the material exhibition, and the details and templates of one
 * material package (topic). Every call blocks on execute(), so it runs on the IO dispatcher.
 */
class MaterialCenterRepository {

    /**
     * Pages start at 1 here, so this is the first page.
     */
    suspend fun getModuleContents(): List<ModuleContentBean> = getModuleContentsPage(1)

    suspend fun getModuleContentsPage(page: Int): List<ModuleContentBean> = withContext(Dispatchers.IO) {
        // The exhibition key and the other arguments are fixed; only the page varies between
        // calls.
        val response = ApiDataSource.getInstance().api
            .getExhibitionModules(EXHIBITION, 0, page, 5).execute()
        checkResponseBody(response)
        val resultMap = ResponseParser.toResultMap(response)
        checkResponseFail(response, resultMap)
        // A null from fromJsonList becomes an ApiException, so callers get a list or an exception,
        // never null.
        DefaultJsonHelper.getInstance().fromJsonList(resultMap["data"], ModuleContentBean::class.java)
            ?: throw ApiException(IxsatixApplication.getContext().getString(R.string.pared_error_format_problem))
    }

    suspend fun getTopicTemplates(topicId: Long): List<TopicTemplateBean> = getTopicTemplatesPage(topicId, 1)

    suspend fun getTopicTemplatesPage(topicId: Long, page: Int): List<TopicTemplateBean> = withContext(Dispatchers.IO) {
        // Topic templates go through the lazily built TemplateService, not the general api;
        // "topic" and an empty string are passed as the last two arguments.
        val response = apiService.getTopicTemplates(topicId, page, 8, "topic", "").execute()
        checkResponseBody(response)
        val resultMap = ResponseParser.toResultMap(response)
        checkResponseFail(response, resultMap)
        DefaultJsonHelper.getInstance().fromJsonList(resultMap["data"], TopicTemplateBean::class.java)
            ?: throw ApiException(IxsatixApplication.getContext().getString(R.string.pared_error_format_problem))
    }

    /** 专题详情, with its resources */
    suspend fun getTopicDetail(topicId: Long): TopicDetailsBean? = fetchTopic(topicId, 1)

    /** 专题信息, without resources */
    suspend fun getTopicInfo(topicId: Long): TopicDetailsBean? = fetchTopic(topicId, 0)

    /**
     * withResource is 1 for getTopicDetail and 0 for getTopicInfo. The body is parsed with
     * toDetailsMap, not toResultMap, and a null fromJson result reaches the caller.
     */
    private suspend fun fetchTopic(topicId: Long, withResource: Int): TopicDetailsBean? = withContext(Dispatchers.IO) {
        val response = apiService.getTopicDetails(topicId, withResource).execute()
        checkResponseBody(response)
        val dataObj = ResponseParser.toDetailsMap(response)
        checkResponseFail(response, dataObj)
        DefaultJsonHelper.getInstance().fromJson(dataObj["data"], TopicDetailsBean::class.java)
    }

    /**
     * Built on first use, then shared by every later template and topic call on this instance.
     */
    private val apiService: TemplateService by lazy { ApiDataSource.getInstance().getTemplateService() }

    companion object {
        /**
         * Exhibition key sent with each module request.
         */
        private const val EXHIBITION = "pelvivia_app_material"
    }
}
