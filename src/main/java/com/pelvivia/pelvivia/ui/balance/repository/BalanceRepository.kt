/*
 * Loads the membership goods list and one work by id from the backend, each as a suspend call
 * moved onto the IO dispatcher. Both follow the same steps: execute the call, check the body,
 * parse it into a map, check that map for a failure, then turn its "data" entry into beans. When
 * that last step yields null, they throw ApiException with a format message. One lazily created
 * instance holds the lazily built API.
 */
package com.pelvivia.pelvivia.ui.balance.repository

import com.ixsatix.foundations.framework.R
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.http.ApiUrls
import com.ixsatix.foundations.framework.network.checkResponseBody
import com.ixsatix.foundations.framework.network.checkResponseFail
import com.ixsatix.foundations.framework.response.ResponseParser
import com.ixsatix.foundations.sdk.http.ApiCall
import com.ixsatix.foundations.sdk.http.HttpClient
import com.ixsatix.foundations.sdk.http.annotations.GET
import com.ixsatix.foundations.sdk.http.annotations.Path
import com.ixsatix.foundations.sdk.http.annotations.Query
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.pelvivia.pelvivia.ui.balance.bean.Goods
import com.pelvivia.pelvivia.ui.balance.bean.WorkBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 结算仓库: the membership goods offered on the balance page and the work being paid for. Every
 * call blocks on execute(), so it runs on the IO dispatcher.
 */
class BalanceRepository private constructor() {

    interface BalanceApi {

        /** 会员商品 of the Google Play channel */
        @GET("/v2/goods")
        fun getGoods(@Query("type") channel: String, @Query("pay_type") payType: String): ApiCall<String>

        @GET("/v3/users/{user_id}/works/{id}")
        fun getWork(@Path("user_id") userId: Int, @Path("id") workId: String): ApiCall<String>
    }

    /**
     * Built on first use with the base URL current at that moment. A later change to the base URL
     * is not seen by this instance.
     */
    private val api: BalanceApi by lazy {
        HttpClient.getInstance().withBaseUrl(ApiUrls.getApiBaseUrl()).create(BalanceApi::class.java)
    }

    fun api(): BalanceApi = api

    suspend fun getVipGoods(): List<Goods> = withContext(Dispatchers.IO) {
        // Both query values are fixed, so every call asks for the same goods set.
        val response = api.getGoods("google", "vip").execute()
        // The body is checked before parsing and the parsed map after it. Either failure throws
        // out of withContext into the caller's coroutine.
        checkResponseBody(response)
        val resultMap = ResponseParser.toResultMap(response)
        checkResponseFail(response, resultMap)
        DefaultJsonHelper.getInstance().fromJsonList(resultMap["data"], Goods::class.java)
            ?: throw ApiException(IxsatixApplication.getContext().getString(R.string.pared_error_format_problem))
    }

    suspend fun getWork(workId: String): WorkBean = withContext(Dispatchers.IO) {
        // The user id is read at call time, so the request uses whoever is logged in when it runs.
        val response = api.getWork(ShadowManager.getUserBridge().userId, workId).execute()
        checkResponseBody(response)
        // Work responses go through toDetailsMap, while goods go through toResultMap; keep each
        // parser with its endpoint.
        val dataMap = ResponseParser.toDetailsMap(response)
        checkResponseFail(response, dataMap)
        DefaultJsonHelper.getInstance().fromJson(dataMap["data"], WorkBean::class.java)
            ?: throw ApiException(IxsatixApplication.getContext().getString(R.string.pared_error_format_problem))
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first callers still share one
         * instance.
         */
        val instance: BalanceRepository by lazy { BalanceRepository() }
    }
}
