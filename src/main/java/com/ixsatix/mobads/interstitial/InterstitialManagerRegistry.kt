/*
 * Holds the map from AD to interstitial manager that InterstitialAdsDispatcher reads, plus that
 * lazily created dispatcher.
 */
package com.ixsatix.mobads.interstitial

import com.ixsatix.mobads.AD

internal object InterstitialManagerRegistry {
    private val managerMap: HashMap<AD, InterstitialAdsManager> by lazy { HashMap() }
    val dispatcher: InterstitialAdsDispatcher by lazy { InterstitialAdsDispatcher() }
    fun registerManager(manager: InterstitialAdsManager) {
        // Stored wrapped in HookInterstitialAdsManager under its own getAd(); registering again
        // for the same AD replaces the entry.
        managerMap[manager.getAd()] = HookInterstitialAdsManager(manager)
    }
    fun getManagers(): HashMap<AD, InterstitialAdsManager> {
        return managerMap
    }
}
