/*
 * Fetches search data from DayToSignApi: hot words, popular search terms, related suggestions for
 * a keyword, result filters and pages of matching templates. Every method runs on the IO
 * dispatcher and follows the same path. It makes a blocking call and checks the raw response, then
 * converts it to a result map and checks the response together with that map. Finally it parses
 * the map's "data" entry into beans. A null parse result throws an ApiException carrying a
 * localized format-error message, so callers receive either a non-null result or an exception in
 * their coroutine.
 */
package com.pelvivia.search.ui.vm

import com.pelvivia.pelvivia.ui.daytosign.repository.DayToSignApi
import com.pelvivia.search.ui.bean.FilterBean
import com.pelvivia.search.ui.bean.HotWordBean
import com.pelvivia.search.ui.bean.OccupyAllBean
import com.pelvivia.search.ui.bean.RelationBean
import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import com.ixsatix.foundations.framework.R
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.response.ResponseParser
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.sdk.json.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.ixsatix.foundations.framework.network.checkResponseBody
import com.ixsatix.foundations.framework.network.checkResponseFail

/**
 *    desc:搜索仓库
 */
class SearchRepository {

    /**
     * 获取默认热词数据
     */
    suspend fun getHotWordDatas(): List<HotWordBean> = withContext(Dispatchers.IO) {
        // execute() blocks the calling thread, which is why the body runs inside
        // withContext(Dispatchers.IO) rather than on the caller's dispatcher.
        val execute = DayToSignApi.getService().getHotWords().execute()
        checkResponseBody(execute)
        val resultMap = ResponseParser.toResultMap(execute)
        checkResponseFail(execute, resultMap)
        // The elvis operator turns a null parse result into an ApiException instead of returning
        // null.
        JsonUtils.getInstance().parseList(resultMap["data"], HotWordBean::class.java)
            ?: throw ApiException(IxsatixApplication.getContext().getString(R.string.pared_error_format_problem))
    }

    /**
     * 获取热搜词
     */
    suspend fun getPopularSearchTerms() = withContext(Dispatchers.IO) {
        val execute = DayToSignApi.getService()
            .getPopularSearchTerms("pelvivia_app_home", 0, 1, 10, "search_placeholder_word").execute()
        checkResponseBody(execute)
        // Unlike the other methods, this one uses onRespondHandler rather than
        // onListRespondHandler and parses "data" as an OccupyAllBean array, so its inferred return
        // type is Array<OccupyAllBean>, not a List.
        val resultMap = ResponseParser.toDetailsMap(execute)
        checkResponseFail(execute, resultMap)
        JsonUtils.getInstance().parseObject(resultMap["data"], Array<OccupyAllBean>::class.java)
            ?: throw ApiException(
                IxsatixApplication.getContext().getString(R.string.pared_error_format_problem)
            )
    }

    /**
     * 通过关键词获取关联搜索项
     */
    suspend fun getRelationDatas(search: String): List<RelationBean> = withContext(Dispatchers.IO) {
        // The search keyword is passed in unchanged, while the other arguments are fixed and the
        // same for every call.
        val execute = DayToSignApi.getService().getRelations(search, "4", "2", "15", "2").execute()
        checkResponseBody(execute)
        val resultMap = ResponseParser.toResultMap(execute)
        checkResponseFail(execute, resultMap)
        JsonUtils.getInstance().parseList(resultMap["data"], RelationBean::class.java)
            ?: throw ApiException(IxsatixApplication.getContext().getString(R.string.pared_error_format_problem))
    }

    /**
     * 获取搜索结果过滤器
     */
    suspend fun getSearchResultFilterDatas(search: String): List<FilterBean> = withContext(Dispatchers.IO) {
        val execute = DayToSignApi.getService().getSearchFilters(search).execute()
        checkResponseBody(execute)
        val resultMap = ResponseParser.toResultMap(execute)
        checkResponseFail(execute, resultMap)
        JsonUtils.getInstance().parseList(resultMap["data"], FilterBean::class.java)
            ?: throw ApiException(IxsatixApplication.getContext().getString(R.string.pared_error_format_problem))
    }

    /**
     * 获取搜索结果模板数据
     */
    suspend fun getSearchResultTemplateDatas(search: String, sort: String, filterId: String, pageNum: Int): List<ResourcesBean> =
        withContext(Dispatchers.IO) {
            // search, sort, filterId and pageNum come straight from the caller, while the 20
            // between them is fixed.
            val execute = DayToSignApi.getService().searchTemplates(search, sort, filterId, 20, pageNum).execute()
            checkResponseBody(execute)
            val resultMap = ResponseParser.toResultMap(execute)
            checkResponseFail(execute, resultMap)
            JsonUtils.getInstance().parseList(resultMap["data"], ResourcesBean::class.java)
                ?: throw ApiException(
                    IxsatixApplication.getContext().getString(R.string.pared_error_format_problem)
                )
        }
}
