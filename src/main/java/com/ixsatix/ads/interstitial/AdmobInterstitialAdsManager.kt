/*
 * Preloads AdMob interstitials into a queue for each unit and hands them to callers, loading a
 * fresh ad when the queue is empty. Each ad is wrapped in an InterstitialAdModel. The AdMob
 * callbacks read the model's listener when each event fires, so an ad loaded into the cache later
 * reports to the caller that took it. Every request carries the mediation placement ids as Vungle
 * network extras. The cache map is created on first use and is shared by loadAds and
 * loadAdsWithListener.
 */
package com.ixsatix.ads.interstitial

import android.content.Context
import com.ixsatix.ads.AdLog
import com.ixsatix.mobads.AD
import com.ixsatix.mobads.interstitial.InterstitialAdModel
import com.ixsatix.mobads.interstitial.InterstitialAdsManager
import com.ixsatix.mobads.interstitial.InterstitialListener
import com.ixsatix.mobads.interstitial.InterstitialListenerAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.vungle.mediation.VungleAdapter
import com.vungle.mediation.VungleExtrasBuilder
import java.util.LinkedList

/**
 * AdMob interstitials: loadAds preloads up to count ads per unit, loadAdsWithListener hands out a
 * preloaded ad first and else loads one for the caller.
 */
class AdmobInterstitialAdsManager(private val adsSdk: AD = AD.AD_MOB) : InterstitialAdsManager {
    override fun getAd(): AD = adsSdk

    private val logTag = "AdmobInterstitialAdsManager"
    /**
     * Maps a unit id to its loaded ads that have not been handed out yet. Only the loadAds
     * callbacks add to it, and only loadAdsWithListener removes from it.
     */
    private val adCache by lazy { HashMap<String, LinkedList<InterstitialAdModel>>() }

    override fun loadAds(context: Context, adsId: String, count: Int, mediationPlacementsIds: List<String>) {
        // Loads only the shortfall. With 1 cached ad and a count of 3, i runs over 1 and 2, so two
        // loads start. Loads still in flight are not counted, so calling again before they finish
        // starts more loads, and the queue can then exceed count.
        for (i in (adCache[adsId]?.size ?: 0) until count) {
            loadNewAd(context, adsId, mediationPlacementsIds, object : InterstitialListenerAdapter() {
                override fun onAdLoaded(manager: InterstitialAdsManager, model: InterstitialAdModel) {
                    // getOrPut creates a unit's queue when its first ad finishes loading.
                    adCache.getOrPut(adsId) { LinkedList() }.add(model)
                }
            })
        }
    }

    override fun loadAdsWithListener(
        context: Context, adsId: String, listener: InterstitialListener, mediationPlacementsIds: List<String>
    ) {
        // poll takes the oldest preloaded ad. It yields null when the queue is empty or the unit
        // was never preloaded.
        val cachedAd = adCache[adsId]?.poll()
        AdLog.log(logTag, "loadAdsWithListener adsId=$adsId fromCache=${cachedAd != null}")
        if (cachedAd != null) {
            // Rebinding the listener sends this ad's later impression, click and close events to
            // this caller instead of to the preload adapter.
            cachedAd.listener = listener
            // A cached ad is reported as loaded at once, with no onAdStart, because its load has
            // already happened.
            listener.onAdLoaded(this, cachedAd)
        } else {
            loadNewAd(context, adsId, mediationPlacementsIds, listener)
        }
    }

    private fun loadNewAd(
        context: Context, adsId: String, mediationPlacementsIds: List<String>, listener: InterstitialListener
    ) {
        val extras = VungleExtrasBuilder(mediationPlacementsIds.toTypedArray()).build()
        val request = AdRequest.Builder().addNetworkExtrasBundle(VungleAdapter::class.java, extras).build()
        val interstitialAd = InterstitialAd(context)
        interstitialAd.adUnitId = adsId
        // The model's listener is looked up at each event, so a preloaded ad reports to whoever
        // took it from the cache.
        val model = InterstitialAdModel().apply {
            payload = interstitialAd
            placement = adsId
            adSource = adsSdk
            this.listener = listener
        }
        interstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                AdLog.log(logTag, "onAdLoaded adsId=$adsId")
                // An absent responseId becomes an empty string.
                model.requestId = interstitialAd.responseInfo?.responseId.orEmpty()
                model.listener?.onAdLoaded(this@AdmobInterstitialAdsManager, model)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                AdLog.log(logTag, "onAdFailedToLoad adsId=$adsId error=$adError")
                model.listener?.onAdFailed(this@AdmobInterstitialAdsManager, adError.code, adError.message)
            }

            // AdMob's opened event is reported as the impression.
            override fun onAdOpened() {
                model.listener?.onAdImpression(this@AdmobInterstitialAdsManager)
            }

            override fun onAdClicked() {
                model.listener?.onAdClick(this@AdmobInterstitialAdsManager)
            }

            override fun onAdClosed() {
                model.listener?.onAdClose(this@AdmobInterstitialAdsManager)
            }
        }
        // onAdStart is sent before loadAd, so the caller hears that loading started before any
        // load result arrives.
        listener.onAdStart(this)
        interstitialAd.loadAd(request)
    }

    override fun showAd(model: InterstitialAdModel) {
        // A payload that is not an AdMob InterstitialAd is ignored. An ad that has not finished
        // loading is not shown, and nothing is reported to the listener.
        val interstitialAd = model.payload as? InterstitialAd ?: return
        if (interstitialAd.isLoaded) {
            interstitialAd.show()
        }
    }
}
