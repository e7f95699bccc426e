/*
 * Wraps another open-app ad manager so that AdHookDispatcher is told about each load and show,
 * both before the call reaches the wrapped manager and when its result comes back. A load sends a
 * before event with the unit id, then a before result from the load callback wrapper. A show sends
 * an after event with the ad's placement, then an after result from the show callback wrapper.
 * Each result is dispatched before the caller's own callback runs.
 */
package com.ixsatix.mobads.openapp

import android.app.Activity
import android.content.Context
import com.ixsatix.mobads.AD
import com.ixsatix.mobads.AD_TYPE
import com.ixsatix.mobads.hook.AdHookDispatcher

/**
 * adsSdk defaults to the wrapped manager's getAd(), which is read once at construction, so a later
 * change in that value is not seen here.
 */
internal class HookWrapperOpenAppAdsManager(private val manager: OpenAppAdsManager, private val adsSdk: AD = manager.getAd()) : OpenAppAdsManager {

    override fun getAd(): AD = adsSdk


    override fun showAd(activity: Activity, ad: OpenAppAdModel, callback: OpenAppAdsManager.OpenAppShowCallback) {
        AdHookDispatcher.dispatchAfterEvent(AD_TYPE.OPENAPP, getAd(), ad.placement)
        // The wrapper gets ad.placement as its unitId, so show results are keyed by placement, not
        // by the unit id used for loading.
        manager.showAd(activity, ad, OpenAppShowCallbackWrapper(callback, getAd(), ad.placement))
    }

    override fun loadAd(context: Context, unitId: String, callback: OpenAppAdsManager.OpenAppLoadCallback) {
        AdHookDispatcher.dispatchBeforeEvent(AD_TYPE.OPENAPP, getAd(), unitId)
        manager.loadAd(context, unitId, OpenAppLoadCallbackWrapper(callback, getAd(), unitId))
    }

    internal class OpenAppLoadCallbackWrapper(private val callback: OpenAppAdsManager.OpenAppLoadCallback, private val adsSdk: AD, private val unitId: String) : OpenAppAdsManager.OpenAppLoadCallback {
        override fun onLoadFailed(code: Int, msg: String) {
            AdHookDispatcher.dispatchBeforeResult(AD_TYPE.OPENAPP, adsSdk, unitId, false, code);
            callback.onLoadFailed(code, msg);
        }

        override fun onLoadSuccess(ad: OpenAppAdModel) {
            AdHookDispatcher.dispatchBeforeResult(AD_TYPE.OPENAPP, adsSdk, unitId, true);
            callback.onLoadSuccess(ad);
        }

    }

    internal class OpenAppShowCallbackWrapper(private val callback: OpenAppAdsManager.OpenAppShowCallback, private val adsSdk: AD, private val unitId: String) : OpenAppAdsManager.OpenAppShowCallback {
        override fun onShowSuccess() {
            AdHookDispatcher.dispatchAfterResult(AD_TYPE.OPENAPP, adsSdk, unitId, true)
            callback.onShowSuccess()
        }

        override fun onShowFailed(code: Int, msg: String) {
            AdHookDispatcher.dispatchAfterResult(AD_TYPE.OPENAPP, adsSdk, unitId, false, code)
            callback.onShowFailed(code, msg)
        }

        /**
         * Closing dispatches nothing to the hooks; only show success and failure are reported.
         */
        override fun onClosed() {
            callback.onClosed()
        }

    }

}
