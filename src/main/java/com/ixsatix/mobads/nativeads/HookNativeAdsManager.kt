/*
 * Wraps another NativeAdsManager, delegating every call to it while reporting loads through
 * AdHookDispatcher with the NATIVE type. Only loadAdsWithListener adds behaviour: it dispatches a
 * before-event and hands the inner manager a HookedNativeListener. That listener dispatches
 * results and forwards callbacks with this wrapper as the manager. renderView, loadAds, preloadAds
 * and showAd pass through unchanged, so synchronous loads and shows produce no hook events.
 */
package com.ixsatix.mobads.nativeads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ixsatix.mobads.AD
import com.ixsatix.mobads.AD_TYPE
import com.ixsatix.mobads.hook.AdHookDispatcher

/**
 * 广告位置，Native广告管理类
 */
class HookNativeAdsManager constructor(
    private val manager: NativeAdsManager,
    private val adsSdk: AD = manager.getAd()
) : NativeAdsManager {

    override fun renderView(
        root: ViewGroup,
        nativeAdsModel: NativeAdModel,
        width: Int,
        height: Int,
        skipView: View?
    ):View?{
        return manager.renderView(root,nativeAdsModel,width,height,skipView);
    }

    override fun getAd(): AD {
        return adsSdk
    }

    override fun loadAds(context: Context, adsId: String, count: Int): List<NativeAdModel?>? {
        return manager.loadAds(context,adsId, count)
    }

    override fun loadAdsWithListener(context: Context, adsId: String, listener: NativeAdsListener, count: Int) {
        AdHookDispatcher.dispatchBeforeEvent(AD_TYPE.NATIVE,getAd(),adsId)
        return manager.loadAdsWithListener(context,adsId, HookedNativeListener(this,listener,getAd(),adsId),count)
    }

    override fun showAd(nativeAdsModel: NativeAdModel) {
        // Unlike the interstitial wrapper, showing a native ad dispatches no after-event here.
        manager.showAd(nativeAdsModel)
    }

    override fun preloadAds(context: Context, adsId: String, count: Int) {
        return manager.preloadAds(context,adsId, count)
    }

    class HookedNativeListener(
        private val hookWrapperNativeAdsManager: HookNativeAdsManager,
        private val listener: NativeAdsListener,
        private val ad: AD,
        private val adsId: String,
    ):NativeAdsListener{
        override fun onAdStart(nativeAdsManager: NativeAdsManager) = listener.onAdStart(hookWrapperNativeAdsManager)
        override fun onAdFailed(nativeAdsManager: NativeAdsManager?, code: Int, msg: String) {
            // A failure reports only a before-result carrying the error code; no after-result
            // follows.
            AdHookDispatcher.dispatchBeforeResult(AD_TYPE.NATIVE,ad, adsId, false, code)
            listener.onAdFailed(hookWrapperNativeAdsManager, code, msg)
        }

        override fun onAdLoaded(nativeAdsManager: NativeAdsManager, modelNatives: List<NativeAdModel?>) {
            AdHookDispatcher.dispatchBeforeResult(AD_TYPE.NATIVE,ad, adsId, true)
            // A successful load sends the before-result and then the after-result back to back;
            // NativeAdsListener has no impression callback, so this is the only point where an
            // after-result is sent.
            AdHookDispatcher.dispatchAfterResult(AD_TYPE.NATIVE,ad, adsId, true)
            listener.onAdLoaded(hookWrapperNativeAdsManager, modelNatives)
        }
        override fun onAdClose(nativeAdsManager: NativeAdsManager) = listener.onAdClose(hookWrapperNativeAdsManager)
        override fun onAdClick(nativeAdsManager: NativeAdsManager) = listener.onAdClick(hookWrapperNativeAdsManager)
    }
}
