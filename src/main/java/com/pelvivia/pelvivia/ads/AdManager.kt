/*
 * Extends the ad library's AdsShow base with one gate per placement. Each method first checks the
 * placement's enabled flag and its configured id, and it returns null, returns silently, or
 * reports a failure when either is missing. The two interstitial methods also keep separate
 * in-memory counters, so only every rule-th eligible call loads an ad. The counts last as long as
 * the instance, and AdManagerHolder keeps one shared instance.
 */
package com.pelvivia.pelvivia.ads

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.ixsatix.mobads.banner.BannerAdListener
import com.ixsatix.mobads.show.AdsShow as AdShowBase

/** 广告管理器 */
class AdManager : AdShowBase() {

    /**
     * Counts showInterstitialAd calls that pass every check; it is compared modulo the rule.
     */
    private var interstitialCount = 0
    private var feedCount = 0

    /** 加载大Banner */
    fun loadLargeBanner(activity: Activity): View? {
        if (!isEditDoneBannerEnabled()) return null
        val id = getEditDoneBannerId()
        if (TextUtils.isEmpty(id)) return null

        // The adapter keeps every listener callback at its interface default, so banner events are
        // ignored.
        return createBannerView(activity, id!!, "LARGE_BANNER", 100, BannerAdListenerAdapter())
    }

    /** 加载Banner */
    fun loadBanner(activity: Activity, listener: BannerAdListener): View? {
        if (!isTopicBannerEnabled()) return null
        val id = getTopicBannerId()
        if (TextUtils.isEmpty(id)) return null

        return createBannerView(activity, id!!, "BANNER", 50, listener)
    }

    /** 插屏广告 */
    fun showInterstitialAd() {
        if (!isEditInterstitialEnabled()) return
        val rule = getEditInterstitialShowRule()
        // A rule of zero or less turns the placement off, and it also keeps the modulo below from
        // dividing by zero.
        if (rule <= 0) return
        val id = getEditInterstitialId()
        if (TextUtils.isEmpty(id)) return
        // The counter goes up only after every check passes, so disabled or id-less calls are not
        // counted. Example: with rule 3, calls 3, 6 and 9 load an ad; with rule 1, every call
        // does.
        interstitialCount++
        if (interstitialCount % rule != 0) return
        loadAndShowInterstitialAd(id!!, null, 3000, getEditInterstitialIdList())
    }

    /** 开屏广告 */
    fun loadSplashAd(activity: Activity, callback: AdShowBase.RewardedShowCallback?) {
        // The callback gets a failure when disabled or when no id is set, so the caller still
        // receives a result.
        if (!isRewardedEnabled()) {
            callback?.onFailed(0, "rewarded ad disabled")
            return
        }
        val id = getRewardedId()
        if (TextUtils.isEmpty(id)) {
            callback?.onFailed(0, "no rewarded ad id")
            return
        }
        // Unlike the interstitial methods, this has no counter, so every enabled call with an id
        // loads.
        loadAndShowRewardedAd(activity, id!!, callback, 10000L, getRewardedIdList())
    }

    /** 编辑完成页插屏广告 */
    fun showFeedAd() {
        if (!isEditDoneInterstitialEnabled()) return
        val rule = getEditDoneInterstitialShowRule()
        if (rule <= 0) return
        val id = getEditDoneInterstitialId()
        if (TextUtils.isEmpty(id)) return
        // This counter is separate from interstitialCount, so edit-done and edit interstitial
        // calls are counted independently.
        feedCount++
        if (feedCount % rule != 0) return
        loadAndShowInterstitialAd(id!!, null, 3000, getEditDoneInterstitialIdList())
    }

    /**
     * BannerAdListener 默认适配器，所有回调使用接口的默认实现
     */
    private class BannerAdListenerAdapter : BannerAdListener
}
