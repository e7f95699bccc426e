/*
 * Loads highlight categories, category content pages and resources from the API, and stores
 * results in a key-value cache that the getCached methods read back. Every fetch runs its blocking
 * call on the IO dispatcher, checks the response, parses the "data" field into a list, and throws
 * ApiException when parsing yields null. Each cache key joins a fixed prefix with the request's
 * ids, and each getCached method reads the same key its matching fetch writes. Paged fetches store
 * only page 1.
 */
package com.pelvivia.pelvivia.ui.highlight.repository

import com.ixsatix.cache.getListObjValue
import com.ixsatix.cache.putValue
import com.ixsatix.foundations.framework.R
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.response.ResponseParser
import com.ixsatix.foundations.framework.network.checkResponseBody
import com.ixsatix.foundations.framework.network.checkResponseFail
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper
import com.ixsatix.module.common.api.ApiDataSource
import com.ixsatix.shadowinterface.beans.highlight.HighLightCategoryBean
import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HighlightRepository {
    /**
     * Prefix for top-category lists; the parent id is appended, so parentId 5 is stored under
     * "highlight_category_key_5".
     */
    val categoryKey = "highlight_category_key"
    val categoryContentKey = "highlight_category_content_key"
    val detailsKey = "highlight_details_key"

    suspend fun fetchTopCategories(parentId: Int): List<HighLightCategoryBean> =
        withContext(Dispatchers.IO) {
            // execute() blocks the thread, which is why the whole body runs inside
            // withContext(Dispatchers.IO).
            val result = ApiDataSource.getInstance().api.getHighlightCategories(parentId, 1,0, 0, 0, 0, 1, 100)
                .execute()
            checkResponseBody(result)
            val resultMap = ResponseParser.toResultMap(result)
            checkResponseFail(result, resultMap)
            val list = DefaultJsonHelper.getInstance().fromJsonList(
                resultMap["data"], HighLightCategoryBean::class.java
            ) ?: throw ApiException(IxsatixApplication.getContext().getString(R.string.pared_error_format_problem))
            "${categoryKey}_$parentId".putValue(list)
            return@withContext list
        }

    /**
     * Reads what the last successful fetchTopCategories stored for this parentId; the return type
     * is nullable.
     */
    suspend fun getCachedCategories(parentId: Int):List<HighLightCategoryBean>? = withContext(Dispatchers.IO) {
        "${categoryKey}_$parentId".getListObjValue(HighLightCategoryBean::class.java)
    }

    suspend fun fetchCategoryPage( parentId: Int, pageNum: Int):List<HighLightCategoryBean> = withContext(Dispatchers.IO) {
        val result = ApiDataSource.getInstance().api.getHighlightCategories(parentId, 1,0, 1, 20, 6, pageNum, 10)
            .execute()
        checkResponseBody(result)
        val resultMap = ResponseParser.toResultMap(result)
        checkResponseFail(result, resultMap)
        val list = DefaultJsonHelper.getInstance().fromJsonList(
            resultMap["data"], HighLightCategoryBean::class.java
        ) ?: throw ApiException(IxsatixApplication.getContext().getString(R.string.pared_error_format_problem))
        // Later pages are returned but not cached, so this cache only ever holds the first page of
        // content.
        if(pageNum == 1) {
            "${categoryContentKey}_$parentId".putValue(list)
        }
        return@withContext list
    }

    suspend fun getCachedCategoryContent(parentId: Int): List<HighLightCategoryBean>? = withContext(Dispatchers.IO) {
        "${categoryContentKey}_$parentId".getListObjValue(HighLightCategoryBean::class.java)
    }
    suspend fun fetchResources(filterId: String, groupId: Int,pageNum: Int):List<ResourcesBean> = withContext(Dispatchers.IO){
        val result = ApiDataSource.getInstance().api.getHighlightResources(filterId, groupId, pageNum, 30).execute()
        checkResponseBody(result)
        val resultMap = ResponseParser.toResultMap(result)
        checkResponseFail(result, resultMap)
        val list = DefaultJsonHelper.getInstance().fromJsonList(
            resultMap["data"], ResourcesBean::class.java
        ) ?: throw ApiException(IxsatixApplication.getContext().getString(R.string.pared_error_format_problem))
        if(pageNum == 1){
            "${detailsKey}_${filterId}_$groupId".putValue(list)
        }
        return@withContext list
    }

    suspend fun getCachedResources(filterId: String, groupId: Int):List<ResourcesBean>? = withContext(Dispatchers.IO){
        "${detailsKey}_${filterId}_$groupId".getListObjValue(ResourcesBean::class.java)
    }
}
