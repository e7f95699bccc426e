/*
 * Loads AdMob rewarded ads with Vungle mediation extras and keeps a per-unit queue of preloaded
 * ads. loadAd with a count sets a unit's target queue size and starts filling it; mCacheLoading
 * keeps preloading for a unit to one request at a time, and each success queues the ad and checks
 * again until the target is met. loadAd with a listener hands out the oldest queued ad or falls
 * back to a network load, and both paths then try a refill. showAd unwraps the SDK ad and maps its
 * events to RewardedCallback.
 */
package com.ixsatix.ads.rewarded

import android.app.Activity
import android.content.Context
import com.ixsatix.ads.AdLog
import com.ixsatix.mobads.AD
import com.ixsatix.mobads.rewarded.RewardBean
import com.ixsatix.mobads.rewarded.RewardedAd as RewardedAdModel
import com.ixsatix.mobads.rewarded.RewardedAdsManager
import com.ixsatix.mobads.rewarded.RewardedCallback
import com.ixsatix.mobads.rewarded.RewardedListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.vungle.mediation.VungleAdapter
import com.vungle.mediation.VungleExtrasBuilder
import java.util.LinkedList

class AdmobRewardedAdsManager(private val adsSdk: AD = AD.AD_MOB) : RewardedAdsManager {
    override fun getAd(): AD = adsSdk

    /**
     * One counter shared by every unit id, reset to 0 on any successful preload and when a
     * preload sequence gives up.
     */
    var retryCount = 0
    private val logTag = "AdMobRewardedAdsManager"
    /**
     * Queues of ready ads keyed by unit id; ads enter at the tail in preloadAds and leave from the
     * head in loadAd.
     */
    private val adCache by lazy { HashMap<String, LinkedList<RewardedAdModel>>() }
    /**
     * Target queue size per unit, set only by loadAd with a count; a missing entry counts as 0 and
     * disables preloading.
     */
    private val mCacheCount by lazy { HashMap<String, Int>() }
    /**
     * True while a preload for that unit is in flight, so a refill does not start a second
     * parallel request.
     */
    private val mCacheLoading by lazy { HashMap<String, Boolean>() }

    /**
     * Starts one preload only when none is running for the unit, the target is positive and the
     * queue is shorter than the target. Example: with target 2 and an empty queue a preload
     * starts; its success handler queues the ad and calls back here, 1 < 2 starts another; after
     * that the queue holds 2 and this returns without loading.
     */
    private fun refillCacheIfNeeded(
        context: Context, unitId: String, mediationPlacementsIds: List<String>
    ) {
        if (mCacheLoading[unitId] == true) return
        val targetCount = mCacheCount[unitId] ?: 0
        if (targetCount <= 0) return

        val list = adCache[unitId]
        if (list == null || list.size < targetCount) {
            this.preloadAds(context, unitId, mediationPlacementsIds)
        }
    }

    private fun loadNewAd(
        context: Context,
        adsId: String,
        listener: RewardedListener,
        mediationPlacementsIds: List<String>
    ) {
        // The mediation placement ids go into a Vungle extras bundle attached to the request; an
        // empty list gives an empty array.
        val extras = VungleExtrasBuilder(mediationPlacementsIds.toTypedArray()).build()
        val request = AdRequest.Builder()
            .addNetworkExtrasBundle(VungleAdapter::class.java, extras)
            .build()
        val rewardedAd = RewardedAd(context, adsId)
        rewardedAd.loadAd(
            request,
            object : RewardedAdLoadCallback() {
                override fun onRewardedAdFailedToLoad(loadAdError: LoadAdError?) {
                    AdLog.log(logTag, "onRewardedAdFailedToLoad  loadAdError=$loadAdError")
                    // A null error is reported as code -99 with a fixed message.
                    val code = loadAdError?.code ?: -99
                    listener.onLoadFailed(
                        this@AdmobRewardedAdsManager, code, loadAdError?.message
                            ?: "load error,loadAdError is null"
                    )
                }

                override fun onRewardedAdLoaded() {
                    AdLog.log(logTag, "onRewardedAdLoaded")
                    val ad = RewardedAdModel()
                    ad.requestId = rewardedAd.responseInfo?.responseId.orEmpty()
                    ad.adSource = this@AdmobRewardedAdsManager.adsSdk
                    ad.placement = adsId
                    ad.payload = rewardedAd
                    listener.onLoadSuccess(this@AdmobRewardedAdsManager, ad)
                    // For a direct network load this starts topping up the cache. For a preload,
                    // the listener has already cleared the flag, queued the ad and refilled, so
                    // this check finds either the flag set again or the queue full and does
                    // nothing.
                    refillCacheIfNeeded(context, adsId, mediationPlacementsIds)
                }
            }
        )
    }

    private fun preloadAds(
        context: Context, adsId: String, mediationPlacementsIds: List<String>
    ) {
        val list = adCache[adsId]
        AdLog.log(logTag, "startPreLoad unitId=$adsId nowCount=${list?.size}")
        // Set before the request so other refills for the same unit see it; it is cleared only
        // when a load succeeds or the retries run out.
        mCacheLoading[adsId] = true
        loadNewAd(context, adsId, object : RewardedListener {
            override fun onLoadFailed(manager: RewardedAdsManager, code: Int, msg: String) {
                AdLog.log(
                    logTag,
                    "PreLoadListener onRewardedAdFailedToLoad adsId:$adsId ,retryCount:$retryCount"
                )
                // With the shared counter at 0, a failing unit gets its first attempt plus three
                // retries (counter 1, 2, 3) before giving up; failures on other units in between
                // advance the same counter.
                if (retryCount < 3) {
                    retryCount++
                    this@AdmobRewardedAdsManager.preloadAds(context, adsId, mediationPlacementsIds)
                } else {
                    // Clearing the flag lets a later loadAd call or successful load start
                    // preloading this unit again.
                    mCacheLoading[adsId] = false // 放弃这次补充，等下次 loadAd
                    retryCount = 0
                }
            }

            override fun onLoadSuccess(manager: RewardedAdsManager, ad: RewardedAdModel) {
                mCacheLoading[adsId] = false // 关键：标记结束
                retryCount = 0 // 成功了，重试计数清零

                // ad.placement is the adsId set in loadNewAd, so this is the same queue as
                // adCache[adsId].
                val cacheList = adCache.getOrPut(ad.placement) { LinkedList() }
                cacheList.add(ad)
                AdLog.log(
                    logTag,
                    "PreLoadListener onRewardedAdLoaded adsId:$adsId ,now cache count:${cacheList.size}"
                )
                // 补满
                refillCacheIfNeeded(context, adsId, mediationPlacementsIds)
            }
        }, mediationPlacementsIds)
    }

    override fun showAd(activity: Activity, ad: RewardedAdModel, listener: RewardedCallback) {
        AdLog.log(logTag, "show")
        (ad.payload as RewardedAd).show(activity, object : RewardedAdCallback() {
            override fun onRewardedAdFailedToShow(adError: AdError?) {
                AdLog.log(logTag, "onRewardedAdFailedToShow adError=$adError")
                listener.onShowFailed(adError?.code ?: -99, adError?.message ?: "show error,adError is null")
            }

            override fun onRewardedAdClosed() {
                AdLog.log(logTag, "onRewardedAdClosed")
                listener.onClosed()
            }

            override fun onUserEarnedReward(rewardItem: RewardItem) {
                AdLog.log(
                    logTag,
                    "onUserEarnedReward  rewardItem=$rewardItem"
                )
                // The reward's type and amount pass through unchanged.
                listener.onReward(
                    RewardBean(
                        type = rewardItem.type,
                        count = rewardItem.amount
                    )
                )
            }

            override fun onRewardedAdOpened() {
                AdLog.log(logTag, "onRewardedAdOpened")
                // Opening the ad counts as a successful show; closing is reported separately
                // through onClosed.
                listener.onShowSuccess()
            }
        })
    }

    override fun loadAd(context: Context, unitId: String, count: Int, mediationPlacementsIds: List<String>) {
        // Overwrites any earlier target for this unit; a count of 0 or less stops further refills
        // but leaves already queued ads in place.
        mCacheCount[unitId] = count
        refillCacheIfNeeded(context, unitId, mediationPlacementsIds)
    }

    override fun loadAd(
        context: Context, unitId: String, listener: RewardedListener, mediationPlacementsIds: List<String>
    ) {
        val list = adCache[unitId]

        AdLog.log(logTag, "loadAd  adsId:$unitId  cacheCount=${list?.size}")

        // poll removes and returns the oldest queued ad.
        val cachedAd = if (list.isNullOrEmpty()) null else list.poll()
        if (cachedAd != null) {
            AdLog.log(logTag, "loadAd from cache ")
            listener.onLoadSuccess(this@AdmobRewardedAdsManager, cachedAd)
            // Taking an ad can leave the queue below its target, so a refill is attempted.
            refillCacheIfNeeded(context, unitId, mediationPlacementsIds)
        } else {
            AdLog.log(logTag, "loadAd from network")
            // On success, loadNewAd's own handler also attempts a refill for this unit.
            loadNewAd(context, unitId, listener, mediationPlacementsIds)
        }
    }
}
