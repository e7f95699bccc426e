/*
 * Gives every InterstitialListener callback an empty body, so callers can extend this open class
 * and override only the events they need.
 */
package com.ixsatix.mobads.interstitial

open class InterstitialListenerAdapter : InterstitialListener {
    override fun onAdStart(manager: InterstitialAdsManager) {}
    override fun onAdFailed(manager: InterstitialAdsManager?, code: Int, msg: String) {}
    override fun onAdLoaded(manager: InterstitialAdsManager, model: InterstitialAdModel) {}
    override fun onAdClose(manager: InterstitialAdsManager) {}
    override fun onAdImpression(manager: InterstitialAdsManager) {}
    override fun onAdClick(manager: InterstitialAdsManager) {}
}
