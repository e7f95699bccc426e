/*
 * Adds paging to AppViewModel for list screens. refresh loads page 1 into contentDataLiveData and
 * resets the counter. loadMore fetches the following page into pageDataLiveData, and
 * loadPageDataState tells the UI whether more pages may follow. getDataFromCache fills the content
 * only when loadCachedData returns a non-empty list.
 */
package com.ixsatix.focoplatform.base.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ixsatix.foundations.framework.ext.launchSafely

/**
 * 列表类通用的ViewModel类
 * */
abstract class AppListViewModel<T>(
        application: Application
) : AppViewModel<List<@JvmSuppressWildcards T>>(application) {
    /**
     * Last page requested; refresh sets it to 1 only after a successful load, so a failed refresh
     * keeps the old position.
     */
    private var page = 1
    val pageDataLiveData: MutableLiveData<List<T>?> by lazy { MutableLiveData<List<T>?>() }
    val loadPageDataState: MutableLiveData<LoadPageDataStatus> by lazy { MutableLiveData<LoadPageDataStatus>() }

    /**
     * 加载某一页的数据
     */
    protected abstract suspend fun loadPage(page: Int): List<T>

    override suspend fun loadRemoteData(): List<T> {
        return loadPage(1)
    }

    /**
     * Reports HAS_MORE after page 1 even when that page came back empty.
     */
    override fun refresh() {
        launchSafely(
                block = {
                    loadContentDataState.value = ContentDataStatus.LOADING
                    val obj = loadRemoteData()
                    //不管是否为空都返回数据
                    contentDataLiveData.value = obj
                    page = 1
                    loadPageDataState.value = LoadPageDataStatus.HAS_MORE
                    loadContentDataState.value = ContentDataStatus.SUCCESS
                },
                onError = {
                    loadContentDataState.value = ContentDataStatus.ERROR
                }
        )
    }

    override fun getDataFromCache() {
        launchSafely(block = {
            loadContentDataState.value = ContentDataStatus.CACHE_LOAING
            val obj = loadCachedData()
            if (obj != null && obj.isNotEmpty()) {
                contentDataLiveData.value = obj
                loadContentDataState.value = ContentDataStatus.CACHE_SUCCESS
            } else {
                loadContentDataState.value = ContentDataStatus.CACHE_ERROR
            }
        })
    }

    /**
     *  加载下一页数据
     */
    fun loadMore() {
        launchSafely(
                block = {
                    page++
                    val obj = loadPage(page)
                    if (obj.isNotEmpty()) {
                        pageDataLiveData.value = obj
                        loadPageDataState.value = LoadPageDataStatus.HAS_MORE
                    } else {
                        // An empty page ends paging but leaves the counter advanced, so a further
                        // loadMore asks for the next page number.
                        loadPageDataState.value = LoadPageDataStatus.NO_MORE
                    }
                },
                onError = {
                    //如果加载抛异常，减一页作为重新加载
                    page--
                    loadPageDataState.value = LoadPageDataStatus.ERROR
                }
        )
    }

    enum class LoadPageDataStatus {
        HAS_MORE,
        NO_MORE,
        ERROR
    }
}
