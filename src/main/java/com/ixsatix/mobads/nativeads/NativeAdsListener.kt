package com.ixsatix.mobads.nativeads

/**
 * Native广告加载监听
 */
interface NativeAdsListener {
    /**
     * 开始加载广告
     */
    fun onAdStart(nativeAdsManager: NativeAdsManager)

    /**
     * 广告加载成功的回调.
     *
     * @param modelNatives model
     */
    fun onAdLoaded(nativeAdsManager: NativeAdsManager, modelNatives: List<NativeAdModel?>)

    /**
     * 广告加载失败的回调.此时广告不能展示
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    fun onAdFailed(nativeAdsManager: NativeAdsManager?, code: Int, msg: String)

    /**
     * 广告被关闭的回调.
     */
    fun onAdClose(nativeAdsManager: NativeAdsManager)

    /**
     * 广告被点击的回调.
     */
    fun onAdClick(nativeAdsManager: NativeAdsManager)

}
