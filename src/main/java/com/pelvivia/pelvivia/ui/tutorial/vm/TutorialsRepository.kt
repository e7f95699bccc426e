/*
 * Fetches the tutorial banner list on the IO dispatcher with a blocking call, checks the response,
 * parses its data array into ModuleContentBean items, and throws ApiException when parsing gives
 * no list.
 */
package com.pelvivia.pelvivia.ui.tutorial.vm

import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import com.ixsatix.foundations.framework.R
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.response.ResponseParser
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.sdk.json.JsonUtils
import com.ixsatix.module.common.api.ApiDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.ixsatix.foundations.framework.network.checkResponseBody
import com.ixsatix.foundations.framework.network.checkResponseFail

/**
 * 教程数据获取
 */

class TutorialsRepository {

    /**
     * Runs on Dispatchers.IO because execute() blocks the calling thread; the function returns the
     * parsed list, and the elvis below keeps that result non-null.
     */
    suspend fun getTutorialDatas() = withContext(Dispatchers.IO) {
        val response = ApiDataSource.getInstance().service.fetchTutorials(
            "pelvivia_app_tutorial",
            0,
            1,
            10,
            "banner",
            ""
        ).execute()
        checkResponseBody(response)

        val json = ResponseParser.toResultMap(response)
        checkResponseFail(response, json)
        val datas = JsonUtils.getInstance()
            .parseList(json["data"], ModuleContentBean::class.java)
        // A null parse result becomes an ApiException with a localized message, so callers handle
        // one exception path.
        datas ?: throw ApiException(
            IxsatixApplication.getContext()
                .getString(R.string.pared_error_format_problem)
        )
    }
}
