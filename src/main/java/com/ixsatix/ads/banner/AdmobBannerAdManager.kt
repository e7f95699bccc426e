/*
 * Builds AdMob banner views and loads them, passing the AdMob AdListener events on to the shared
 * BannerAdListener. createAdView has to come first, because loadIntoView casts the view it
 * receives to AdView; a view of any other class throws ClassCastException there.
 */
package com.ixsatix.ads.banner

import android.content.Context
import android.view.View
import com.ixsatix.ads.AdLog
import com.ixsatix.mobads.AD
import com.ixsatix.mobads.banner.BannerAdListener
import com.ixsatix.mobads.banner.BannerAdManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

/**
 * AdMob banners: an AdView of the size that BannerAdView names ("BANNER", "LARGE_BANNER"), loaded
 * with the unit id; a loaded banner reports onAdLoaded and then onAdCompleted.
 */
class AdmobBannerAdManager(private val adsSdk: AD = AD.AD_MOB) : BannerAdManager {
    override fun getAd(): AD = adsSdk

    private val logTag = "AdmobBannerAdManager"

    override fun createAdView(context: Context, type: String): View {
        return AdView(context).apply {
            // Only "LARGE_BANNER" selects the large size. "BANNER", an unknown string or an empty
            // one all get the standard banner.
            adSize = when (type) {
                "LARGE_BANNER" -> AdSize.LARGE_BANNER
                else -> AdSize.BANNER
            }
        }
    }

    override fun loadIntoView(bannerAdView: View, unitId: String, listener: BannerAdListener) {
        val adView = bannerAdView as AdView
        adView.adUnitId = unitId
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                listener.onAdLoaded()
                // Banners have no separate completion event, so completion is reported right after
                // the load.
                listener.onAdCompleted()
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                AdLog.log(logTag, "onAdFailedToLoad unitId=$unitId error=$adError")
                // Only the numeric error code reaches the listener; the full error text goes to
                // the log alone.
                listener.onAdFailed(adError.code)
            }

            override fun onAdImpression() = listener.onAdShown()

            override fun onAdClicked() = listener.onAdClicked()

            override fun onAdClosed() = listener.onAdClosed()

            override fun onAdLeftApplication() = listener.onAdLeftApplication()
        }
        // The listener is attached before loadAd, so the load result always arrives through it.
        adView.loadAd(AdRequest.Builder().build())
    }
}
