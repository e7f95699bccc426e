/*
 * Decides whether to show app-open, banner and interstitial ads by reading AdsManager's switches,
 * ids and options, then hands the work to BaseAdsShow's loaders. Each method bails out early when
 * its feature is off or its id is empty: the app-open method reports null to its listener, the
 * banner methods return null, and the interstitial methods simply return. The two interstitial
 * methods also throttle with per-instance counters, showing an ad only on every countLimit-th
 * qualifying call.
 */
package com.pelvivia.pelvivia.ads

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.ixsatix.focoplatform.managers.getTopActivity
import com.ixsatix.mobads.banner.BannerViewListener
import com.ixsatix.mobads.core.BaseAdsShow
import com.ixsatix.mobads.core.callback.AppOpenAdListener
import com.ixsatix.mobads.core.callback.InterstitialAdCallback

class AdsShowImpl : BaseAdsShow() {

    /**
     * Both counters start at 0 and are never reset here. They live as long as the instance, which
     * getAdsShowImpl keeps for the whole process.
     */
    private var editDoneCount = 0
    private var editInterstitialCount = 0

    fun showAppOpenAd(activity: Activity, listener: AppOpenAdListener?) {
        if (!AdsManager.isAppOpenAdEnabled()) {
            // The listener always gets a result, here null, so a caller waiting on it can
            // continue.
            listener?.onResult(null)
            return
        }
        val adId = AdsManager.getAppOpenAdId()
        if (TextUtils.isEmpty(adId)) {
            listener?.onResult(null)
            return
        }

        // The !! cannot throw, because TextUtils.isEmpty is true for null and that case already
        // returned.
        loadAndShowAppOpenAd(activity, adId!!, listener,
            10_000,
            AdsManager.getAppOpenAdOptions()
        )
    }

    fun createBannerAd(activity: Activity, listener: BannerViewListener): View? {
        if (!AdsManager.isBannerEnabled()) {
            return null
        }
        val adId = AdsManager.getBannerAdId()
        if (TextUtils.isEmpty(adId)) {
            return null
        }
        // Returns the view built by createBannerView; the caller adds it to a layout.
        return createBannerView(activity, adId!!, "BANNER", 50, listener)
    }

    fun createLargeBannerAd(activity: Activity): View? {
        if (!AdsManager.isLargeBannerEnabled()) {
            return null
        }
        val adId = AdsManager.getLargeBannerAdId()
        if (TextUtils.isEmpty(adId)) {
            return null
        }
        return createBannerView(activity, adId!!, "LARGE_BANNER", 100,
            BannerAdListener()
        )
    }

    fun checkAndShowEditDoneInterstitialAd(callback: InterstitialAdCallback) {
        if (!AdsManager.isEditDoneInterstitialEnabled()) return
        // A limit of zero or less turns the ad off instead of dividing by zero in the modulo
        // below.
        val countLimit = AdsManager.getEditDoneInterstitialInterval()
        if (countLimit <= 0) return
        val adId = AdsManager.getEditDoneInterstitialAdId()
        // Returning here also leaves the counter unchanged, so only calls that pass all three
        // checks count.
        if (TextUtils.isEmpty(adId)) return
        // Only every countLimit-th call shows the ad.
        editDoneCount++
        if (editDoneCount % countLimit != 0) return
        // The counter increments only after all checks pass. With a limit of 3, calls 1 and 2
        // return and calls 3 and 6 show. A changed limit is applied to the running count: a count
        // of 4 with a new limit of 2 shows.
        showInterstitialAd(
            {
                // The activity is supplied as a lambda, so it is looked up whenever
                // showInterstitialAd invokes it rather than at this call.
                getTopActivity()
            },
            adId!!, callback,
            3000L,
            AdsManager.getEditDoneInterstitialOptions()
        )
    }

    fun checkAndShowEditInterstitialAd(callback: InterstitialAdCallback) {
        if (!AdsManager.isEditInterstitialEnabled()) return
        val countLimit = AdsManager.getEditInterstitialInterval()
        if (countLimit <= 0) return
        val adId = AdsManager.getEditInterstitialAdId()
        if (TextUtils.isEmpty(adId)) return

        // Only every countLimit-th call shows the ad.
        editInterstitialCount++
        if (editInterstitialCount % countLimit != 0) return

        showInterstitialAd(
            {
                getTopActivity()
            },
            adId!!, callback,
            3000L,
            AdsManager.getEditInterstitialOptions()
        )
    }


    /**
     * Every override only delegates to the interface's default behaviour. A fresh instance is
     * passed for each large banner.
     */
    class BannerAdListener : BannerViewListener {
        override fun onAdLoaded() {
            super.onAdLoaded()
        }

        override fun onAdImpression() {
            super.onAdImpression()

        }

        override fun onAdOpened() {
            super.onAdOpened()

        }

        override fun onAdClicked() {
            super.onAdClicked()
        }

        override fun onAdClosed() {
            super.onAdClosed()
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            super.onAdFailedToLoad(errorCode)

        }
    }

}
