/*
 * Gives every NativeAdsListener callback an empty body, so callers can subclass it and override
 * only the events they care about.
 */
package com.ixsatix.mobads.nativeads

open class NativeListenerAdapter : NativeAdsListener {
    override fun onAdStart(nativeAdsManager: NativeAdsManager) {}
    override fun onAdLoaded(nativeAdsManager: NativeAdsManager, modelNatives: List<NativeAdModel?>) {}
    override fun onAdFailed(nativeAdsManager: NativeAdsManager?, code: Int, msg: String) {}
    override fun onAdClose(nativeAdsManager: NativeAdsManager) {}
    override fun onAdClick(nativeAdsManager: NativeAdsManager) {}
}
