/*
 * Holds the one ad configuration object for the process in a private file-level variable and
 * answers, for each ad placement, whether it is enabled, which unit id to use and how to trigger a
 * load. The config arrives either from the local cache through loadAdConfigFromCache or from the
 * caller through updateAdConfig. Both apply it through applyAdConfig, which also starts the home
 * native preload. Every placement check requires the placement's funcSwitch to be 1, the global
 * funcSwitch to be 1 and a non-VIP user. The show functions run that check, then pass the id to
 * the matching registry dispatcher.
 */
package com.pelvivia.pelvivia.ads

import com.ixsatix.cache.getObjValue
import com.ixsatix.cache.putValue
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.mobads.AD
import com.ixsatix.mobads.interstitial.InterstitialManagerRegistry
import com.ixsatix.mobads.nativeads.NativeManagerRegistry
import com.ixsatix.mobads.rewarded.RewardedAdsRegistry
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.ixsatix.shadowinterface.model.ThirdSdk.GoogleAobiAd

var isAdsEnabled = false

/**
 * Stays null until one of the load or update functions runs; while null, every getter returns
 * null, an empty list or its stated default, and every enabled check returns false.
 */
private var adConfig: GoogleAobiAd? = null

/** topic */
fun isTopicBannerEnabled() : Boolean{
    // A placement is on only when its own switch, the global switch and the non-VIP check all
    // pass; a missing placement object fails the first test because null never equals 1.
    return (adConfig?.fdTopicBanner?.funcSwitch == 1) && isAdSwitchOn() && !isVipUser()
}

fun getTopicBannerId(): String?{
    return adConfig?.fdTopicBanner?.id
}

/** editDone banner */
fun isEditDoneBannerEnabled() : Boolean{
    return (adConfig?.fdEditDoneBanner?.funcSwitch == 1) && isAdSwitchOn() && !isVipUser()
}

fun getEditDoneBannerId(): String?{
    return adConfig?.fdEditDoneBanner?.id
}

fun isVipUser() : Boolean{
    //当前用户是vip用户
    val userBridge = ShadowManager.getUserBridge()
    return userBridge.isVip
}

// Read Ads config from cache.
fun loadAdConfigFromCache() {
    // Reads the cache only when nothing has been applied yet, so a config already set by
    // updateAdConfig is not replaced by the cached copy.
    if (adConfig == null) {
        // A missing cache entry is passed on as null, which leaves adConfig null and all ads off.
        applyAdConfig("ads_bean_cache".getObjValue(GoogleAobiAd::class.java))
    }
}

// Update Ads config and save to cache.
fun updateAdConfig(config : GoogleAobiAd) {
    // The new config is applied in memory first and then written under the same cache key that
    // loadAdConfigFromCache reads.
    applyAdConfig(config)
    "ads_bean_cache".putValue(config)
}

private fun applyAdConfig(config : GoogleAobiAd?) {
    adConfig = config;
    // The home native preload starts every time a config is applied, whether it came from the
    // cache or from an update.
    if (isHomeNativeAdEnabled()) {
        showHomeNativeAd();
    }
}

fun isAdSwitchOn() : Boolean {
    // The global switch also folds in the VIP check, so VIP users see no ads even if a placement's
    // own check skipped it.
    return adConfig?.funcSwitch == 1 && !isVipUser()
}

// Edit Interstitial
fun getEditInterstitialId(): String? {
    return adConfig?.fdEditInterstitial?.id;
}

fun getEditInterstitialIdList(): List<String> {
    // Returns a new empty list when there is no placement or no list, so callers never receive
    // null.
    return adConfig?.fdEditInterstitial?.vungle ?: ArrayList()
}

fun isEditInterstitialEnabled(): Boolean {
    return adConfig?.fdEditInterstitial?.funcSwitch == 1 && isAdSwitchOn()
            && !isVipUser() && getEditInterstitialShowRule() > 0;
}

fun getEditInterstitialShowRule(): Int {
    return adConfig?.fdEditInterstitial?.showRuleN ?: 1
}

fun showEditInterstitialAd() {
    if (!isEditInterstitialEnabled()) return
    val id = getEditInterstitialId()
    if (id != null) {
        // The call is skipped when the placement is enabled but has no id.
        InterstitialManagerRegistry.dispatcher.loadAds(AD.AD_MOB, IxsatixApplication.getContext(),
            id,  getEditInterstitialIdList(), 1)
    }
}

// Edited Done Interstitial
fun getEditDoneInterstitialId(): String? {
    return adConfig?.fdEditDoneInterstitial?.id;
}

fun getEditDoneInterstitialIdList(): List<String> {
    return adConfig?.fdEditDoneInterstitial?.vungle ?: ArrayList()
}

fun isEditDoneInterstitialEnabled(): Boolean {
    return adConfig?.fdEditDoneInterstitial?.funcSwitch == 1 && isAdSwitchOn()
            && !isVipUser() && getEditDoneInterstitialShowRule() > 0;
}

fun getEditDoneInterstitialShowRule(): Int {
    return adConfig?.fdEditDoneInterstitial?.showRuleN ?: 1
}

fun showEditDoneInterstitialAd() {
    if (!isEditDoneInterstitialEnabled()) return
    val id = getEditDoneInterstitialId()
    if (id != null) {
        InterstitialManagerRegistry.dispatcher.loadAds(AD.AD_MOB, IxsatixApplication.getContext(),
            id, getEditDoneInterstitialIdList(), 1)
    }
}

// Launcher Interstitial
fun getOpenAppId(): String? {
    return adConfig?.fdOpenApp?.id
}

fun isOpenAppEnabled(): Boolean {
    return adConfig?.fdOpenApp?.funcSwitch == 1 && isAdSwitchOn()
            && !isVipUser()
}

// Rewarded
fun getRewardedId(): String? {
    return adConfig?.fdRewarded?.id
}

fun getRewardedIdList(): List<String> {
    return adConfig?.fdRewarded?.vungle ?: ArrayList()
}

fun isRewardedEnabled(): Boolean {
    return adConfig?.fdRewarded?.funcSwitch == 1 && isAdSwitchOn()
            && !isVipUser()
}

fun showRewardedAd() {
    if (!isRewardedEnabled()) return
    // Returns silently when the rewarded placement has no id.
    val id: String = getRewardedId() ?: return
    RewardedAdsRegistry.getDispatcher().loadAd(AD.AD_MOB, IxsatixApplication.getContext(),
        id, 1, getRewardedIdList())
}

// Home Page Cover
fun getHomeNativeAdId(): String? {
    return adConfig?.fdHomeNativeAd?.id
}

fun isHomeNativeAdEnabled(): Boolean {
    return adConfig?.fdHomeNativeAd?.funcSwitch == 1 && isAdSwitchOn()
            && !isVipUser()
}

fun showHomeNativeAd() {
    if (!isHomeNativeAdEnabled()) return
    val id: String = getHomeNativeAdId() ?: return
    NativeManagerRegistry.dispatcher.preloadAds(AD.AD_MOB, IxsatixApplication.getContext(),
        id, 3)
}

// Preview Cover List
fun getPreviewNativeAdId(): String? {
    return adConfig?.fdPreviewNativeAd?.id
}

fun isPreviewNativeAdEnabled(): Boolean {
    return adConfig?.fdPreviewNativeAd?.funcSwitch == 1 && isAdSwitchOn()
            && !isVipUser()
}

fun showPreviewNativeAd() {
    if (!isPreviewNativeAdEnabled()) return
    val id: String = getPreviewNativeAdId() ?: return
    NativeManagerRegistry.dispatcher.preloadAds(AD.AD_MOB, IxsatixApplication.getContext(),
        id, 1)
}

fun getPreviewNativeFirstIndex(): Int {
    // Returns -1 when there is no preview placement, and AdList treats that value as a signal to
    // insert no ads.
    return if (adConfig?.fdPreviewNativeAd != null) adConfig?.fdPreviewNativeAd?.firstIndex!! else -1
}

fun getPreviewNativeNextCount(): Int {
    return if (adConfig?.fdPreviewNativeAd != null) adConfig?.fdPreviewNativeAd?.nextCount!! else -1
}
