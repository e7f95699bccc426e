/*
 * Looks up the interstitial manager registered for an AD in InterstitialManagerRegistry and
 * forwards load requests to it.
 */
package com.ixsatix.mobads.interstitial

import android.content.Context
import com.ixsatix.mobads.AD

internal class InterstitialAdsDispatcher {
    /**
     * Throws IllegalArgumentException when no manager is registered for the AD, so both load
     * methods fail at once for an unregistered network.
     */
    private fun findManager(ad: AD): InterstitialAdsManager {
        val adsManager:InterstitialAdsManager?  = InterstitialManagerRegistry.getManagers().get(ad)
        if (adsManager == null) {
            throw IllegalArgumentException("adsType=" + ad + " is not impl NativeAdsManager")
        }
        return adsManager;
    }

    fun loadAdsWithListener(ad:AD, context: Context, id: String, listener: InterstitialListener, mediationid: List<String>?){
        // A null mediation list becomes an empty list because the manager interface takes a
        // non-null List.
        val listMediationIds = mediationid ?: mutableListOf<String>()
        findManager(ad).loadAdsWithListener(context, id, listener, listMediationIds)
    }
    fun loadAds(
        adsType: AD,
        context: Context,
        id: String,
        mediationid: List<String>?,
        count: Int,
    ) {
        val listMediationIds = mediationid ?: mutableListOf<String>()
        findManager(adsType).loadAds(context, id, count, listMediationIds)
    }
}
