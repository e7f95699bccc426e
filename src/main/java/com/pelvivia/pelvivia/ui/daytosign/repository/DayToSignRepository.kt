/*
 * Loads day-sign data from a remote API through suspend functions. Each one runs a synchronous
 * execute() call on the IO dispatcher and then follows the same steps: check the raw response,
 * turn its body into a map, check that map against the response, and parse the map's "data" entry
 * into a typed list. If parsing yields null, the method throws an ApiException with a localized
 * format-error message. The class holds no state, so its methods can be called in any order and
 * from any number of coroutines.
 */
package com.pelvivia.pelvivia.ui.daytosign.repository

import com.pelvivia.pelvivia.ui.daytosign.bean.ChooseTopicBean
import com.pelvivia.pelvivia.ui.daytosign.bean.CreateDaySignBean
import com.pelvivia.pelvivia.ui.daytosign.bean.CreateDaySignImageBean
import com.pelvivia.pelvivia.ui.daytosign.bean.CreateDaySignSizeBean
import com.pelvivia.pelvivia.ui.daytosign.bean.CreateDaySignTextBean
import com.pelvivia.pelvivia.ui.daytosign.bean.DayToSignTaskBean
import com.pelvivia.pelvivia.ui.daytosign.bean.DayToSignTaskBody
import com.ixsatix.foundations.framework.R
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.response.ResponseParser
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.sdk.json.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.ixsatix.foundations.framework.network.checkResponseBody
import com.ixsatix.foundations.framework.network.checkResponseFail

class DayToSignRepository {

    /**
     * Sends the same createDaySign request with the same bean as createDaySign below, and parses
     * into the same DayToSignTaskBody type. For equal input, both methods therefore return
     * equivalent lists.
     */
    suspend fun getDayToSignData(
        bean: CreateDaySignBean
    ): List<DayToSignTaskBody> {
        // withContext(Dispatchers.IO) moves the blocking execute() off the caller's thread. A
        // caller on the main dispatcher suspends here instead of freezing the UI.
        return withContext(Dispatchers.IO) {
            val response = DayToSignApi.getInstance().createDaySign(bean).execute()
            // The raw response is checked before its body is read, so the handler below only works
            // on a response that passed this step.
            checkResponseBody(response)
            val bodyBeanMap = ResponseParser.toResultMap(response)
            // Both the response and the extracted map are checked before "data" is read. Dropping
            // this step would let parsing run on an unchecked result map.
            checkResponseFail(response, bodyBeanMap)
            // A null from parseList is turned into an ApiException, so the method never returns
            // null. A non-null empty list is returned as it is.
            JsonUtils.getInstance().parseList(
                bodyBeanMap["data"],
                DayToSignTaskBody::class.java
            ) ?: throw ApiException(IxsatixApplication.getContext().getString(R.string.pared_error_format_problem))
        }
    }

    /**
     * Gives the same result as getDayToSignData. Callers can use either name for creating day-sign
     * tasks.
     */
    suspend fun createDaySign(
        bean: CreateDaySignBean
    ): List<DayToSignTaskBody> {
        return withContext(Dispatchers.IO) {
            val response = DayToSignApi.getInstance().createDaySign(bean).execute()
            checkResponseBody(response)
            val bodyBeanMap = ResponseParser.toResultMap(response)
            checkResponseFail(response, bodyBeanMap)
            JsonUtils.getInstance().parseList(bodyBeanMap["data"], DayToSignTaskBody::class.java)
                ?: throw ApiException(
                    IxsatixApplication.getContext()
                        .getString(R.string.pared_error_format_problem)
                )
        }
    }

    /**
     * Takes no arguments and fetches the whole category list in one call, parsed as
     * ChooseTopicBean items.
     */
    suspend fun getCatagoryListData(): List<ChooseTopicBean> {
        return withContext(Dispatchers.IO) {
            val response = DayToSignApi.getInstance().getCategoryList().execute()
            checkResponseBody(response)
            val bodyBeanMap = ResponseParser.toResultMap(response)
            checkResponseFail(response, bodyBeanMap)
            JsonUtils.getInstance().parseList(bodyBeanMap["data"], ChooseTopicBean::class.java)
                ?: throw ApiException(
                    IxsatixApplication.getContext()
                        .getString(R.string.pared_error_format_problem)
                )
        }
    }

    /**
     * pageNum and pageSize go to the API unchanged, with no range checks here. What counts as the
     * first page or an out-of-range page is left to the server.
     */
    suspend fun getDayToSignCopywritingData(
        pageNum: Int, pageSize: Int
    ): List<CreateDaySignTextBean> {
        return withContext(Dispatchers.IO) {
            val response = DayToSignApi.getInstance().getCopywritingList(pageNum, pageSize).execute()
            checkResponseBody(response)
            val bodyBeanMap = ResponseParser.toResultMap(response)
            checkResponseFail(response, bodyBeanMap)
            JsonUtils.getInstance().parseList(bodyBeanMap["data"], CreateDaySignTextBean::class.java)
                ?: throw ApiException(
                    IxsatixApplication.getContext()
                        .getString(R.string.pared_error_format_problem)
                )
        }
    }

    /**
     * Uses the same pageNum and pageSize pass-through as the copywriting query, but parses each
     * item as CreateDaySignImageBean.
     */
    suspend fun getDayToSignPresetImageData(
        pageNum: Int, pageSize: Int
    ): List<CreateDaySignImageBean> {
        return withContext(Dispatchers.IO) {
            val response = DayToSignApi.getInstance().getPresetImageList(pageNum, pageSize).execute()
            checkResponseBody(response)
            val bodyBeanMap = ResponseParser.toResultMap(response)
            checkResponseFail(response, bodyBeanMap)
            JsonUtils.getInstance().parseList(bodyBeanMap["data"], CreateDaySignImageBean::class.java)
                ?: throw ApiException(
                    IxsatixApplication.getContext()
                        .getString(R.string.pared_error_format_problem)
                )
        }
    }

    /**
     * Has no paging parameters, unlike the copywriting and image queries. Every preset size comes
     * back in a single list.
     */
    suspend fun getDayToSignPresetSizeData(): List<CreateDaySignSizeBean> {
        return withContext(Dispatchers.IO) {
            val response = DayToSignApi.getInstance().getPresetSizeList().execute()
            checkResponseBody(response)
            val bodyBeanMap = ResponseParser.toResultMap(response)
            checkResponseFail(response, bodyBeanMap)
            JsonUtils.getInstance().parseList(bodyBeanMap["data"], CreateDaySignSizeBean::class.java)
                ?: throw ApiException(
                    IxsatixApplication.getContext()
                        .getString(R.string.pared_error_format_problem)
                )
        }
    }

    /**
     * ids is forwarded as a single String with no splitting or validation here. The result is
     * parsed as DayToSignTaskBean, a different type from the DayToSignTaskBody that the create
     * calls return.
     */
    suspend fun getDayToSignResultData(ids: String): List<DayToSignTaskBean> {
        return withContext(Dispatchers.IO) {
            val response = DayToSignApi.getInstance().getTaskResult(ids).execute()
            checkResponseBody(response)
            val bodyBeanMap = ResponseParser.toResultMap(response)
            checkResponseFail(response, bodyBeanMap)
            JsonUtils.getInstance().parseList(
                bodyBeanMap["data"],
                DayToSignTaskBean::class.java
            )
                ?: throw ApiException(
                    IxsatixApplication.getContext()
                        .getString(R.string.pared_error_format_problem)
                )
        }
    }

}
