/*
 * Fetches preset size configurations through PainterSizeService. loadPreSizeConfigs stores a
 * successful response in PainterSizeCache, which getCachedPreSizeConfigs reads back.
 * subscribePreSizeConfigs runs the same request through composeLifecycle with the given activity
 * and hands the list straight to the caller's subscriber without caching it.
 */
package com.ixsatix.module.ttxs.imageedit.model.manager

import androidx.fragment.app.FragmentActivity
import app.module.photoedit.model.size.remote.api.PainterSizeService
import com.ixsatix.foundations.framework.network.RxManager
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.http.HttpClientProvider
import com.ixsatix.foundations.framework.http.adapter.rxjava2.RxSubscriber
import com.ixsatix.module.ttxs.imageedit.model.bean.PainterSizeInfoBean
import com.lidroid.xutils.util.LogUtils
import kotlin.jvm.JvmStatic

@Suppress("unused")
object PhotoEditPreSizeConfigManager : RxManager() {

    @JvmStatic
    fun loadPreSizeConfigs() {
        val observer = apiService.getPreSizeConfigs()
        composeSubscriber(observer, object : RxSubscriber<List<PainterSizeInfoBean>>() {
            // A failed load is only logged, so the cache keeps whatever it held before, and may
            // still be null.
            override fun onFailure(e: ApiException) {
                LogUtils.d("PhotoEditPreSizeConfig:数据请求失败")
            }

            override fun onSuccess(data: List<PainterSizeInfoBean>) {
                PainterSizeCache.saveSizeInfos(data)
            }
        })
    }

    fun getCachedPreSizeConfigs(): List<PainterSizeInfoBean>? = PainterSizeCache.getSizeInfos()

    fun subscribePreSizeConfigs(mActivity: FragmentActivity, subscriber: RxSubscriber<List<PainterSizeInfoBean>>) {
        composeLifecycle(apiService.getPreSizeConfigs(), mActivity, subscriber)
    }

    /**
     * Built on first use from the default HTTP client.
     */
    private val apiService: PainterSizeService by lazy { request(HttpClientProvider.getDefault(),
            PainterSizeService::class.java) }

}
