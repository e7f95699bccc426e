/*
 * Loads template modules for the list, one page at a time, from the exhibition-modules API, on the
 * IO dispatcher. The first page is cached when it is not empty. `loadCachedTemplates` returns that
 * cache, or falls back to the bundled asset `app_template.json`. It throws `ApiException` when
 * neither source yields any items.
 */
package com.pelvivia.pelvivia.ui.apptemplate

import com.ixsatix.cache.getListObjValue
import com.ixsatix.cache.putValue
import com.ixsatix.foundations.framework.R
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.response.ResponseParser
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper
import com.ixsatix.module.common.api.ApiDataSource
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.ixsatix.foundations.framework.network.checkResponseBody
import com.ixsatix.foundations.framework.network.checkResponseFail

class AppTemplateRepository {
    val cacheKey = "app_template_cache_data"

    /**
     * `execute()` is a blocking call, so `withContext(Dispatchers.IO)` keeps it off the caller's
     * thread. The numeric arguments are passed exactly as written.
     */
    suspend fun fetchPage(pageNum: Int): List<ModuleContentBean> = withContext(Dispatchers.IO) {
        val request = ApiDataSource.getInstance().api
            .getExhibitionModules("pelvivia_app_template", 0, pageNum, 5)
        val listResponse = request.execute()
        // The body is checked before parsing, and server error codes are checked before reading
        // `data`. A failure at either point ends the call before anything is cached.
        checkResponseBody(listResponse)
        ResponseParser.toResultMap(listResponse).run {
            // 校验服务端返回的错误码
            checkResponseFail(listResponse, this)
            // A `data` field that cannot be parsed raises `ApiException` with a format-error
            // message instead of returning null.
            val list = DefaultJsonHelper.getInstance()
                .fromJsonList(this["data"], ModuleContentBean::class.java)
                ?: throw ApiException(
                    IxsatixApplication.getContext()
                        .getString(R.string.pared_error_format_problem)
                )
            // Only a non-empty page 1 overwrites the cache. The cache therefore always holds the
            // head of the list, and an empty first page leaves the previous cache in place.
            if (pageNum == 1 && list.isNotEmpty()) {
                cacheKey.putValue(list)
            }
            list
        }
    }

    suspend fun loadCachedTemplates(): List<ModuleContentBean> = withContext(Dispatchers.IO) {
        val cacheList = cacheKey.getListObjValue(ModuleContentBean::class.java
        )
        // A null or empty cache falls through to the bundled asset.
        if (cacheList?.isNotEmpty() == true) {
            cacheList
        } else {
            val templateJson = getTemplateJson()
            if (templateJson != null) {
                val list = DefaultJsonHelper.getInstance().fromJsonList(
                    templateJson, ModuleContentBean::class.java
                ) ?: emptyList()
                if (list.isNotEmpty()) {
                    list
                } else {
                    throw ApiException(0, "no cached data")
                }
            } else {
                throw ApiException(0, "no cached data")
            }
        }
    }

    /**
     * Lines are joined without separators. This keeps the JSON meaning intact, because line breaks
     * are only whitespace between tokens. On `IOException` the trace is printed and whatever was
     * read so far is returned.
     */
    private fun getTemplateJson(): String? {
        val sb = StringBuilder()
        try {
            val mbr = BufferedReader(
                InputStreamReader(
                    IxsatixApplication.getApplication().assets.open("app_template.json")
                )
            )
            mbr.use {
                var line = mbr.readLine()
                while (line != null) {
                    sb.append(line)
                    line = mbr.readLine()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return sb.toString()
    }
}
