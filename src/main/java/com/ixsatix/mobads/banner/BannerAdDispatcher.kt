package com.ixsatix.mobads.banner

import android.content.Context
import android.view.View
import com.ixsatix.mobads.AD
import com.ixsatix.mobads.AD_TYPE
import com.ixsatix.mobads.R
import com.ixsatix.mobads.hook.AdHookDispatcher

class BannerAdDispatcher {
    private fun findManager(ad: AD): BannerAdManager {
        // Returns only a manager registered for this AD; anything else falls through to the
        // exception.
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
        // The type tag is set only by DelegatingBannerAdManager.createAdView; other views yield
        // null here.
        val bannerType = (bannerAdView.getTag(R.id.banner_ad_view_type) as? String)
        AdHookDispatcher.dispatchBeforeEvent(AD_TYPE.BANNER, ad, unitId, bannerType)
        AdHookDispatcher.dispatchAfterEvent(AD_TYPE.BANNER, ad, unitId, bannerType)
        findManager(ad).loadIntoView(bannerAdView, unitId, listener)
    }
}
