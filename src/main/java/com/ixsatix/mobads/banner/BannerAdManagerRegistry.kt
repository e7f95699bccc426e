/*
 * Process-wide holder of the single dispatcher and the map from AD to manager. It stores managers
 * wrapped, not as passed in.
 */
package com.ixsatix.mobads.banner

import com.ixsatix.mobads.AD

object BannerAdManagerRegistry {
    @JvmStatic
    val dispatcher: BannerAdDispatcher by lazy {
        BannerAdDispatcher()
    }

    private val managerMap: HashMap<AD, BannerAdManager> by lazy {
        HashMap()
    }

    @JvmStatic
    fun registerManager(bannerAdManager: BannerAdManager) {
        // A later registration for the same AD replaces the earlier one.
        managerMap[bannerAdManager.getAd()] = DelegatingBannerAdManager(bannerAdManager)
    }

    @JvmStatic
    fun getManagers(): HashMap<AD, BannerAdManager> {
        return managerMap
    }
}
