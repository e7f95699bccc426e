/*
 * Registers one AdMob manager for each of the five ad formats (open-app, rewarded, interstitial,
 * native and banner) in that format's registry, then logs a single line. Each init call builds new
 * manager instances, so any cache state lives in the instances registered last.
 */
package com.ixsatix.ads

import android.content.Context
import com.ixsatix.ads.banner.AdmobBannerAdManager
import com.ixsatix.ads.interstitial.AdmobInterstitialAdsManager
import com.ixsatix.ads.natives.AdMobNativeManager
import com.ixsatix.ads.openapp.AdmobOpenAppAdsManager
import com.ixsatix.ads.rewarded.AdmobRewardedAdsManager
import com.ixsatix.mobads.AdInit
import com.ixsatix.mobads.banner.BannerAdManagerRegistry
import com.ixsatix.mobads.interstitial.InterstitialManagerRegistry
import com.ixsatix.mobads.nativeads.NativeManagerRegistry
import com.ixsatix.mobads.openapp.OpenAppAdsRegistry
import com.ixsatix.mobads.rewarded.RewardedAdsRegistry

/**
 * AdMob's entry in AdInitManager: puts this platform's managers in the registries that the
 * dispatchers look them up in by [com.ixsatix.mobads.AD.AD_MOB].
 */
class AdmobAdInit : AdInit {
    /**
     * The context is not used here; the banner and interstitial managers receive a Context later,
     * in their own create and load calls.
     */
    override fun init(context: Context) {
        OpenAppAdsRegistry.register(AdmobOpenAppAdsManager())
        RewardedAdsRegistry.register(AdmobRewardedAdsManager())
        InterstitialManagerRegistry.registerManager(AdmobInterstitialAdsManager())
        NativeManagerRegistry.registerManager(AdMobNativeManager())
        BannerAdManagerRegistry.registerManager(AdmobBannerAdManager())
        AdLog.log("AdmobAdInit", "managers registered")
    }
}
