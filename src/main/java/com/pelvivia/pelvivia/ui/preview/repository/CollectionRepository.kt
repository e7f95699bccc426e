/*
 * Reads, adds and removes a user's favourites and loads template lists by ids or by group, each
 * call running a blocking execute() on the IO dispatcher. The list endpoints share parseList: body
 * check, toResultMap, fail check, then the "data" entry as a list of the given class, with a null
 * conversion thrown as formatError's ApiException. Adding and deleting a favourite parse the body
 * with toDetailsMap instead.
 */
package com.pelvivia.pelvivia.ui.preview.repository

import com.evrinia.daydaytobusiness.modle.UpLoadFavoriteData
import com.ixsatix.foundations.framework.R
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.network.checkResponseBody
import com.ixsatix.foundations.framework.network.checkResponseFail
import com.ixsatix.foundations.framework.response.ResponseParser
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper
import com.ixsatix.module.common.api.ApiDataSource
import com.ixsatix.shadowinterface.ark.history.UserRecordList
import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import com.ixsatix.shadowinterface.beans.pre.IShowPreView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.ixsatix.foundations.sdk.http.Response

/**
 * Favourites of the signed-in user and the template lists of the preview screen, read from the
 * api service of ApiDataSource.
 */
class CollectionRepository {

    /**
     * A getter, so ApiDataSource.getInstance().api is looked up again on every access instead of
     * being held here.
     */
    private val api get() = ApiDataSource.getInstance().api

    suspend fun queryCollection(userId: String, resourceIds: String): List<UserRecordList> = withContext(Dispatchers.IO) {
        parseList(api.getFavorites(userId, resourceIds).execute(), UserRecordList::class.java)
    }

    suspend fun addCollection(userId: String, bean: IShowPreView): UserRecordList = withContext(Dispatchers.IO) {
        // The upload body copies the template's id and type, and its preview image, video and
        // size, from the IShowPreView.
        val data = UpLoadFavoriteData().apply {
            resource_id = bean.templateId
            setResourceType(bean.templateType)
            preview = UserRecordList.PreviewInfo().apply {
                url = bean.imageTemplateUrl
                video = bean.videoTemplateUrl
                width = bean.previewWidth
                height = bean.preViewHeight
            }
        }
        val response = api.addFavorite(userId, data).execute()
        checkResponseBody(response)
        val resultMap = ResponseParser.toDetailsMap(response)
        checkResponseFail(response, resultMap)
        // Returns the record the server sends back; a null conversion throws formatError.
        DefaultJsonHelper.getInstance().fromJson(resultMap["data"], UserRecordList::class.java)
            ?: throw formatError()
    }

    /**
     * Only the two checks run; no "data" entry is read.
     */
    suspend fun deleteCollection(userId: String, favoriteId: String) = withContext(Dispatchers.IO) {
        val response = api.deleteFavorite(userId, favoriteId).execute()
        checkResponseBody(response)
        checkResponseFail(response, ResponseParser.toDetailsMap(response))
    }

    /** The templates of the comma-separated ids, in the order the server answers. */
    suspend fun loadIds(ids: String): List<IShowPreView>? = withContext(Dispatchers.IO) {
        // The id count is passed as the third argument, e.g. "12,34,56" gives 3; an empty string
        // splits into one element, so it gives 1.
        parseList(api.getMaterials(ids, 1, ids.split(",").size).execute(), ResourcesBean::class.java)
    }

    /** The templates of one template group (first page). */
    suspend fun getGroupData(groupId: String): List<IShowPreView> = withContext(Dispatchers.IO) {
        // Passes 1 and 20; no later pages are fetched here.
        parseList(api.getGroupMaterials(groupId, 1, 20).execute(), ResourcesBean::class.java)
    }

    /**
     * The ResourcesBean lists come back typed as IShowPreView lists through the callers' declared
     * return types.
     */
    private fun <T> parseList(response: Response<String?>, clazz: Class<T>): List<T> {
        checkResponseBody(response)
        val resultMap = ResponseParser.toResultMap(response)
        checkResponseFail(response, resultMap)
        return DefaultJsonHelper.getInstance().fromJsonList(resultMap["data"], clazz) ?: throw formatError()
    }

    /**
     * A new exception each time, carrying the framework's format-problem string.
     */
    private fun formatError() =
        ApiException(IxsatixApplication.getContext().getString(R.string.pared_error_format_problem))
}
