/*
 * Stand-in for the Kochava attribution SDK behind the Kochava bridge
 * (ShadowManager.getKochavaBridge(); an attribution collector, not served and not rebuilt): each
 * purchase, subscription and ad impression the app reports is written to the log; nothing is sent.
 */
package com.ixsatix.kochavasdk

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import com.ixsatix.shadowinterface.i18n.ascription.Kochava

@Keep
class KochavaImpl : Kochava {
    override fun init(mContext: Context?, apiKey: String?) {
        log("init")
    }

    override fun purchase(price: Double, currency: String?, productName: String?, SKUId: String?, id: String?) {
        log("purchase $price $currency $productName $SKUId $id")
    }

    override fun subscribe(price: Double, currency: String?, productName: String?, SKUId: String?, id: String?) {
        log("subscribe $price $currency $productName $SKUId $id")
    }

    override fun showInterstitialAd(adsID: String?, eventId: String?) {
        log("interstitial $adsID $eventId")
    }

    override fun showBannerAd(adsID: String?, type: String?, eventId: String?) {
        log("banner $adsID $type $eventId")
    }

    override fun showNativeAd(adsID: String?, eventId: String?) {
        log("native $adsID $eventId")
    }

    override fun showOpenAppAd(adsID: String?, eventId: String?) {
        log("open app $adsID $eventId")
    }

    override fun showRewardedAd(adsID: String?, eventId: String?) {
        log("rewarded $adsID $eventId")
    }

    private fun log(event: String) {
        Log.d("Kochava", event)
    }
}
