package com.ixsatix.mobads.interstitial

/**
 * 插屏广告加载监听
 */
interface InterstitialListener {
    /**
     * 开始加载广告
     */
    fun onAdStart(manager:InterstitialAdsManager)
    /**
     * 插屏广告加载失败的回调.此时广告不能展示
     */
    fun onAdFailed(manager:InterstitialAdsManager?, code: Int, msg: String)

    /**
     * 广告加载成功的回调.
     *
     * @param model 加载成功的广告
     */
    fun onAdLoaded(manager:InterstitialAdsManager,model: InterstitialAdModel)

    /**
     * 广告被关闭的回调.
     */
    fun onAdClose(manager:InterstitialAdsManager)

    /**
     * 广告被曝光回调
     */
    fun onAdImpression(manager:InterstitialAdsManager)

    /**
     * 广告被点击的回调.
     */
    fun onAdClick(manager:InterstitialAdsManager)
}
