/*
 * Wraps another InterstitialAdsManager, delegating all real work to it while reporting load and
 * show events through AdHookDispatcher. loadAdsWithListener dispatches a before-event and swaps
 * the caller's listener for a HookedInterstitialListener. That listener reports a load failure or
 * success as a before-result and an impression as an after-result. showAd dispatches an
 * after-event keyed by the model's placement, while loadAds and getAd pass straight through
 * without any events.
 */
package com.ixsatix.mobads.interstitial

import android.content.Context
import com.ixsatix.mobads.AD
import com.ixsatix.mobads.AD_TYPE
import com.ixsatix.mobads.hook.AdHookDispatcher

/**
 * 插屏广告管理类的Hook包装，加载和展示时分发Hook事件
 */
class HookInterstitialAdsManager constructor(
    private val manager: InterstitialAdsManager,
    private val adsSdk: AD = manager.getAd(),
) : InterstitialAdsManager {

    override fun getAd(): AD {
        return adsSdk
    }

    override fun loadAds(
        context: Context,
        adsId: String,
        count: Int,
        mediationPlacementsIds: List<String>,
    ) {
         manager.loadAds(context,adsId, count, mediationPlacementsIds)
    }

    override fun loadAdsWithListener(
        context: Context,
        adsId: String,
        listener: InterstitialListener,
        mediationPlacementsIds: List<String>,
    ) {
        AdHookDispatcher.dispatchBeforeEvent(AD_TYPE.INTERSTITIAL,getAd(),adsId)
        // Passing the wrapping listener is what makes the result events fire, and it also makes
        // every callback name this wrapper rather than the inner manager.
        manager.loadAdsWithListener(context,adsId, HookedInterstitialListener(this, listener,getAd(),adsId),mediationPlacementsIds)
    }

    override fun showAd(model: InterstitialAdModel) {
        // The event is dispatched before delegating, so it is sent even if the inner showAd then
        // fails.
        AdHookDispatcher.dispatchAfterEvent(AD_TYPE.INTERSTITIAL,getAd(),model.placement)
        manager.showAd(model)
    }

    /**
     * Forwards each callback to the caller's listener and substitutes the wrapper for the incoming
     * manager argument, which is ignored.
     */
    class HookedInterstitialListener(
        private val hookWrapperInterstitialAdManager: HookInterstitialAdsManager,
        private val listener: InterstitialListener,
        private val ad: AD,
        private val adsId: String,
    ):InterstitialListener{

        override fun onAdStart(manager: InterstitialAdsManager) = listener.onAdStart(hookWrapperInterstitialAdManager)

        override fun onAdFailed(manager: InterstitialAdsManager?, code: Int, msg: String) {
            AdHookDispatcher.dispatchBeforeResult(AD_TYPE.INTERSTITIAL,ad, adsId, false, code)
            listener.onAdFailed(hookWrapperInterstitialAdManager, code, msg)
        }
        override fun onAdLoaded(manager: InterstitialAdsManager, model: InterstitialAdModel) {
            AdHookDispatcher.dispatchBeforeResult(AD_TYPE.INTERSTITIAL,ad, adsId, true)
            listener.onAdLoaded(hookWrapperInterstitialAdManager, model)
        }
        override fun onAdClose(manager: InterstitialAdsManager)  = listener.onAdClose(hookWrapperInterstitialAdManager)


        override fun onAdImpression(manager: InterstitialAdsManager) {
            AdHookDispatcher.dispatchAfterResult(AD_TYPE.INTERSTITIAL,ad, adsId, true)
            listener.onAdImpression(hookWrapperInterstitialAdManager)
        }

        override fun onAdClick(manager: InterstitialAdsManager) = listener.onAdClick(hookWrapperInterstitialAdManager)
    }
}
