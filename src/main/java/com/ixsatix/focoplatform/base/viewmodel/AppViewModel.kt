/*
 * Holds one typed content value and one load-status value for subclasses, and fills both from two
 * loaders that a subclass supplies. refresh calls loadRemoteData and sets the status to LOADING,
 * then SUCCESS, or to ERROR in the failure block given to launchSafely. getDataFromCache calls
 * loadCachedData and ends in CACHE_SUCCESS or CACHE_ERROR. Both paths write to the same two
 * LiveData instances, so observers get cache and remote results from one stream.
 */
package com.ixsatix.focoplatform.base.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ixsatix.foundations.framework.ext.launchSafely

/**
 * AppViewModel，提供子类持有的泛型LiveData，支持等待加载本地缓存、发起远程请求数据的刷新方法。
 */
abstract class AppViewModel<T>(application: Application) : BaseViewModel(application){

    /**
     * 用来持有具体的数据；与加载状态一样在首次访问时创建，观察者和赋值方共用同一实例
     */
    val contentDataLiveData: MutableLiveData<T> by lazy {
        MutableLiveData<T>()
    }

    /**
     * 数据加载状态
     * 本地缓存(cacheLoading -> cacheSuccess | cacheError)
     */
    val loadContentDataState: MutableLiveData<ContentDataStatus> by lazy {
        MutableLiveData<ContentDataStatus>()
    }


    /**
     * 加载对应状态的枚举类
     */
    enum class ContentDataStatus {
        CACHE_LOAING, CACHE_SUCCESS, CACHE_ERROR, LOADING, SUCCESS, ERROR
    }

    /**
     * 子类重写从远端获取数据
     */
    protected abstract suspend fun loadRemoteData(): T

    /**
     * 子类重写从缓存中加载数据
     */
    protected open suspend fun loadCachedData(): T? = null


    /**
     * 从网络端异步刷新
     */
    open fun refresh() {
        launchSafely({
            //加载中
            loadContentDataState.value = ContentDataStatus.LOADING
            //加载数据
            contentDataLiveData.value = loadRemoteData()
            //加载成功
            loadContentDataState.value = ContentDataStatus.SUCCESS
        }, {
            //加载失败
            loadContentDataState.value = ContentDataStatus.ERROR
        })
    }

    /**
     * 从本地缓存加载数据
     */
    open fun getDataFromCache() {
        launchSafely({
            loadContentDataState.value = ContentDataStatus.CACHE_LOAING
            val cacheData = loadCachedData()
            // A null cache result, which is the default when loadCachedData is not overridden,
            // ends in CACHE_ERROR and leaves the content unchanged.
            cacheData?.let {
                contentDataLiveData.value = it
                loadContentDataState.value = ContentDataStatus.CACHE_SUCCESS
            }
            ?: let { loadContentDataState.value = ContentDataStatus.CACHE_ERROR }
        })
    }

}
