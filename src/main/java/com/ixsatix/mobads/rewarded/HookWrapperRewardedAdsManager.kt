/*
 * Rewarded counterpart of the open-app hook wrapper: it reports events and results to
 * AdHookDispatcher around the wrapped manager. The listener-based load sends a before event, then
 * a before result through RewardedListenerWrapper. showAd sends an after event keyed by placement,
 * then an after result through RewardedCallbackWrapper. The load overload that takes a count has
 * no listener; it forwards unchanged and dispatches nothing.
 */
package com.ixsatix.mobads.rewarded

import android.app.Activity
import android.content.Context
import com.ixsatix.mobads.AD
import com.ixsatix.mobads.AD_TYPE
import com.ixsatix.mobads.hook.AdHookDispatcher

internal class HookWrapperRewardedAdsManager(private val manager: RewardedAdsManager, private val adsSdk: AD = manager.getAd()) : RewardedAdsManager {
    override fun getAd(): AD = adsSdk

    override fun showAd(activity: Activity, ad: RewardedAd, listener: RewardedCallback) {
        AdHookDispatcher.dispatchAfterEvent(AD_TYPE.REWARDED, getAd(), ad.placement)
        manager.showAd(activity, ad, RewardedCallbackWrapper(listener, getAd(), ad.placement))
    }

    override fun loadAd(context: Context, unitId: String, count: Int, mediationPlacementsIds: List<String>) {
        manager.loadAd(context, unitId, count, mediationPlacementsIds)
    }

    override fun loadAd(context: Context, unitId: String, listener: RewardedListener, mediationPlacementsIds: List<String>) {
        AdHookDispatcher.dispatchBeforeEvent(AD_TYPE.REWARDED, getAd(), unitId)
        // Passing this lets the listener wrapper hand the hook wrapper, not the inner manager,
        // back to the caller.
        manager.loadAd(context, unitId, RewardedListenerWrapper(this, listener, getAd(), unitId), mediationPlacementsIds)
    }

    internal class RewardedListenerWrapper(private val hookWrapperRewardedAdsManager: HookWrapperRewardedAdsManager, private val listener: RewardedListener, private val adsSdk: AD, private val unitId: String) : RewardedListener {
        override fun onLoadFailed(manager: RewardedAdsManager, code: Int, msg: String) {
            AdHookDispatcher.dispatchBeforeResult(AD_TYPE.REWARDED, adsSdk, unitId, false, code)
            // The manager argument from the inner call is ignored, so any call the caller later
            // makes on the reported manager goes through the hooks again.
            listener.onLoadFailed(hookWrapperRewardedAdsManager, code, msg)
        }

        override fun onLoadSuccess(manager: RewardedAdsManager, ad: RewardedAd) {
            AdHookDispatcher.dispatchBeforeResult(AD_TYPE.REWARDED, adsSdk, unitId, true)
            listener.onLoadSuccess(hookWrapperRewardedAdsManager, ad)
        }

    }

    internal class RewardedCallbackWrapper(private val listener: RewardedCallback, private val adsSdk: AD, private val unitId: String) : RewardedCallback {
        override fun onShowSuccess() {
            AdHookDispatcher.dispatchAfterResult(AD_TYPE.REWARDED, adsSdk, unitId, true)
            listener.onShowSuccess()
        }

        /**
         * Rewards and closing are forwarded without any hook dispatch.
         */
        override fun onReward(rewardBean: RewardBean) {
            listener.onReward(rewardBean)
        }

        override fun onShowFailed(code: Int, msg: String) {
            AdHookDispatcher.dispatchAfterResult(AD_TYPE.REWARDED, adsSdk, unitId, false, code)
            listener.onShowFailed(code, msg)
        }

        override fun onClosed() {
            listener.onClosed()
        }

    }
}
