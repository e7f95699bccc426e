package com.pelvivia.pelvivia.ui.home.vm

import android.app.Application
import com.ixsatix.cache.getListObjValue
import com.ixsatix.cache.putValue
import com.ixsatix.focoplatform.base.viewmodel.AppListViewModel
import com.ixsatix.foundations.framework.R
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.network.checkResponseBody
import com.ixsatix.foundations.framework.network.checkResponseFail
import com.ixsatix.foundations.framework.response.ResponseParser
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper
import com.ixsatix.module.common.api.ApiDataSource
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One home feed page: the modules of the exhibition named by [key], page by page. The first page
 * is cached per exhibition, so a page shows the last content while it refreshes.
 */
open class HomeChildViewModel(application: Application) : AppListViewModel<ModuleContentBean>(application) {

    private var mKey: String = ""

    val key: String
        get() = mKey

    fun setKey(key: String) {
        mKey = key
    }

    override suspend fun loadPage(page: Int): List<ModuleContentBean> = withContext(Dispatchers.IO) {
        val response = ApiDataSource.getInstance().api
            .getExhibitionModules(key, 0, page, PAGE_SIZE)
            .execute()
        checkResponseBody(response)
        val resultMap = ResponseParser.toResultMap(response)
        checkResponseFail(response, resultMap)
        val list = DefaultJsonHelper.getInstance()
            .fromJsonList(resultMap["data"], ModuleContentBean::class.java)
            ?: throw ApiException(
                IxsatixApplication.getContext().getString(R.string.pared_error_format_problem)
            )
        // Only a non-empty first page replaces the cached one.
        if (page == 1 && list.isNotEmpty()) {
            cacheKey().putValue(list)
        }
        list
    }

    override suspend fun loadCachedData(): List<ModuleContentBean>? = withContext(Dispatchers.IO) {
        cacheKey().getListObjValue(ModuleContentBean::class.java)
    }

    /**
     * The cache read starts before the network refresh; the fragment calls this only while it has
     * no content.
     */
    fun reload() {
        getDataFromCache()
        refresh()
    }

    private fun cacheKey() = "home_modules_cache_$key"

    companion object {
        private const val PAGE_SIZE = 10
    }
}
