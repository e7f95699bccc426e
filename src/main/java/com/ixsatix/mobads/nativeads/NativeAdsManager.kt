package com.ixsatix.mobads.nativeads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ixsatix.mobads.AdProvider

/**
 * 广告位置，Native广告管理类
 */
interface NativeAdsManager : AdProvider {

    /**
     * 预加载广告
     * @param context    activity
     * @param adsId      广告位置Id
     * @param count      加载广告的个数
     */
    fun preloadAds(
        context: Context,
        adsId: String,
        count: Int
    )

    /**
     * 加载广告
     * @param context       activity
     * @param adsId         广告位置Id
     * @param listener      广告加载监听
     * @param count         加载广告的个数
     */
    fun loadAdsWithListener(
        context: Context,
        adsId: String,
        listener: NativeAdsListener,
        count: Int
    )

    /**
     * 加载广告
     * @param context     activity
     * @param adsId       广告位置Id
     * @param count       加载广告的个数
     */
    fun loadAds(
        context: Context,
        adsId: String,
        count: Int
    ): List<NativeAdModel?>?


    /**
     * 渲染广告
     */
    fun renderView(
        parentView: ViewGroup,
        model: NativeAdModel,
        layoutWidth: Int,
        layoutHeight: Int,
        skipView: View? = null
    ):View?

    /**
     * 显示广告
     */
    fun showAd(nativeAdsModel: NativeAdModel)

}
