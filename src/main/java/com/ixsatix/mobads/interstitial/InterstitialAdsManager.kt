package com.ixsatix.mobads.interstitial

import android.content.Context
import com.ixsatix.mobads.AdProvider

/**
 * 插屏广告管理类
 */
interface InterstitialAdsManager: AdProvider {


    /**
     * 预加载广告
     * @param context    activity
     * @param adsId      广告位置Id
     * @param count      加载广告的个数
     * @param mediationPlacementsIds  聚合平台广告位置Id
     */
    fun loadAds(
        context: Context,
        adsId: String,
        count: Int,
        mediationPlacementsIds: List<String>,
    )


    /**
     * 预加载广告
     * @param context                   activity
     * @param adsId                     广告位置Id
     * @param listener                  广告加载监听
     * @param mediationPlacementsIds    聚合平台广告位置Id
     */
    fun loadAdsWithListener(
        context: Context,
        adsId: String,
        listener: InterstitialListener,
        mediationPlacementsIds: List<String>,
    )

    /**
     * 显示广告
     */
    fun showAd(model: InterstitialAdModel)
}
