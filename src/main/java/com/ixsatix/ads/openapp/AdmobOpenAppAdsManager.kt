/*
 * Wraps the AdMob app-open API behind OpenAppAdsManager. loadAd requests a portrait app-open ad
 * and passes the caller a CachedAppOpenAd model that holds the SDK object. showAd later unwraps
 * that model and forwards the SDK's full-screen events to the caller's show callback.
 */
package com.ixsatix.ads.openapp

import android.app.Activity
import android.content.Context
import com.ixsatix.ads.AdLog
import com.ixsatix.mobads.AD
import com.ixsatix.mobads.openapp.OpenAppAdModel
import com.ixsatix.mobads.openapp.OpenAppAdsManager
import com.ixsatix.mobads.openapp.OpenAppAdsManager.OpenAppLoadCallback
import com.ixsatix.mobads.openapp.OpenAppAdsManager.OpenAppShowCallback
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.ArrayList
import java.util.Date

class AdmobOpenAppAdsManager(private val adsSdk: AD = AD.AD_MOB) : OpenAppAdsManager {
    override fun getAd(): AD = adsSdk

    private val logTag = "AdmobOpenAppAdsManager"
    /**
     * Holds each pending load callback from the request until the SDK reports success or failure,
     * when the callback removes itself; nothing else reads the list.
     */
    private val loadCallbacks by lazy { ArrayList<AppOpenAd.AppOpenAdLoadCallback>() }

    private fun buildCachedAd(ad: AppOpenAd, adsId: String): OpenAppAdModel {
        return CachedAppOpenAd().apply {
            payload = ad
            placement = adsId
            // Becomes an empty string when the SDK gives no response info or no response id.
            requestId = ad.responseInfo?.responseId.orEmpty()
            adSource = this@AdmobOpenAppAdsManager.adsSdk
        }
    }

    override fun showAd(activity: Activity, ad: OpenAppAdModel, callback: OpenAppShowCallback) {
        AdLog.log(logTag, "showAd")
        val fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                AdLog.log(logTag, "onAdDismissedFullScreenContent")
                callback.onClosed()
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                AdLog.log(logTag, "onAdFailedToShowFullScreenContent $error")
                callback.onShowFailed(error.code, error.message)
            }

            override fun onAdShowedFullScreenContent() {
                AdLog.log(logTag, "onAdShowedFullScreenContent")
                callback.onShowSuccess()
            }
        }
        (ad.payload as AppOpenAd).show(activity, fullScreenContentCallback)
    }

    override fun loadAd(context: Context, unitId: String, callback: OpenAppLoadCallback) {
        AdLog.log(logTag, "loadAd unitId=$unitId")
        val request = AdRequest.Builder().build()

        val loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAppOpenAdLoaded(ad: AppOpenAd) {
                loadCallbacks.remove(this)
                AdLog.log(logTag, "onAppOpenAdLoaded")
                callback.onLoadSuccess(buildCachedAd(ad, unitId))
            }

            override fun onAppOpenAdFailedToLoad(error: LoadAdError?) {
                loadCallbacks.remove(this)
                AdLog.log(logTag, "onAppOpenAdFailedToLoad error=$error")
                // A null error is reported as code -99 with a fixed message.
                callback.onLoadFailed(error?.code ?: -99, error?.message ?: "show error,adError is null")
            }
        }
        // Added before the request starts; either outcome above removes it again.
        loadCallbacks.add(loadCallback)
        AppOpenAd.load(
            context, unitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback
        )
    }

    private class CachedAppOpenAd : OpenAppAdModel() {
        /**
         * Taken when the model is constructed, which buildCachedAd does inside the load-success
         * callback, so the age counts from load completion.
         */
        private val loadTimeMillis = System.currentTimeMillis()
        private fun isFresh(): Boolean {
            // 4 * 60 * 60 * 1000 = 14,400,000 ms, so an ad loaded at time T stops counting as
            // fresh from T + 4 hours; Date().time and currentTimeMillis read the same wall clock.
            return (Date().time - loadTimeMillis < 4 * 60 * 60 * 1000)
        }

        /**
         * Both checks must pass, so an expired ad reports unavailable even though it still holds
         * its SDK object.
         */
        override fun isAvailable(): Boolean = payload != null && this.isFresh()
    }
}
