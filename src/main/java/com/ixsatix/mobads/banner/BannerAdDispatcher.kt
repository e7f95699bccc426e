/*
 * Looks up the banner manager registered for an AD and forwards view creation and loading to it.
 * Either call throws IllegalArgumentException when no manager was registered for that AD.
 */
package com.ixsatix.mobads.banner

import android.content.Context
import android.view.View
import com.ixsatix.mobads.AD

class BannerAdDispatcher {
    private fun findManager(ad: AD): BannerAdManager {
        BannerAdManagerRegistry.getManagers()[ad]
                ?.also {
                    return it
                }
        throw IllegalArgumentException("adsType=$ad is not impl IBannerAdManager")
    }

    fun createAdView(ad: AD, context: Context, type: String): View {
        return findManager(ad).createAdView(context, type)
    }

    fun bindAdView(ad: AD, bannerAdView: View, unitId: String, listener: BannerAdListener) {
        // The registered manager is a DelegatingBannerAdManager, which reports the hook events.
        findManager(ad).loadIntoView(bannerAdView, unitId, listener)
    }
}
