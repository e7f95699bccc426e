/*
 * Reports successful ad results to the Kochava bridge obtained from ShadowManager. Of the four
 * hook callbacks, only onAfterResult does any work; the before-hooks and onAfterEvent ignore their
 * input. The ad platform is turned into a source label, and the ad type picks which bridge method
 * receives the label and the ad id.
 */
package com.ixsatix.kochavasdk

import com.ixsatix.mobads.AD
import com.ixsatix.mobads.AD_TYPE
import com.ixsatix.mobads.hook.AdHookListener
import com.ixsatix.shadowinterface.manager.ShadowManager

class AdKochavaHook : AdHookListener {
    override fun onBeforeEvent(
        type: AD_TYPE,
        adType: AD,
        adId: String,
        payload: Any?,
    ) {
    }

    override fun onBeforeResult(
        type: AD_TYPE,
        adType: AD,
        adId: String,
        success: Boolean,
        errCode: Int,
        payload: Any?
    ) {
    }

    override fun onAfterEvent(
        type: AD_TYPE,
        adType: AD,
        adId: String,
        payload: Any?,
    ) {
    }

    override fun onAfterResult(
        type: AD_TYPE,
        adType: AD,
        adId: String,
        success: Boolean,
        errCode: Int,
        payload: Any?
    ) {
        // Failed results are never reported, so the bridge only sees ads that succeeded.
        if (!success)
            return
        //showAd
        val adSource = if (adType == AD.AD_MOB) "AdMob" else adType.name
        // Every AD_TYPE value has a branch, so each successful result makes exactly one bridge
        // call.
        when (type) {
            AD_TYPE.INTERSTITIAL -> {
                ShadowManager.getKochavaBridge().showInterstitialAd(adSource, adId)
            }

            AD_TYPE.NATIVE -> {
                ShadowManager.getKochavaBridge().showNativeAd(adSource, adId)
            }

            AD_TYPE.REWARDED -> {
                ShadowManager.getKochavaBridge().showRewardedAd(adSource, adId)
            }

            AD_TYPE.BANNER -> {
                // Only banners pass the payload on; it must be null or a String, or the cast
                // throws ClassCastException.
                ShadowManager.getKochavaBridge()
                    .showBannerAd(adSource, payload as String?, adId)
            }

            AD_TYPE.OPENAPP -> {
                ShadowManager.getKochavaBridge().showOpenAppAd(adSource, adId)
            }
        }
    }
}
