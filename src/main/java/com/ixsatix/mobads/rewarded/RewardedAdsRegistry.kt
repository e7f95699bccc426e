/*
 * Has the same shape as the open-app registry: a lazily built map from ad source to manager, plus
 * one shared dispatcher. register wraps each manager in HookWrapperRewardedAdsManager and keys it
 * by getAd(), so a second registration for the same source replaces the first.
 */
package com.ixsatix.mobads.rewarded

import com.ixsatix.mobads.AD

object RewardedAdsRegistry {

    private val managersLazy = lazy {
        HashMap<AD, RewardedAdsManager>()
    }
    private val dispatcherLazy = lazy {
        RewardedAdsDispatcher()
    }

    @JvmStatic
    fun getDispatcher(): RewardedAdsDispatcher {
        return dispatcherLazy.value
    }

    @JvmStatic
    fun register(rewardedAdsManager: RewardedAdsManager) {
        getManagerMap()[rewardedAdsManager.getAd()] = HookWrapperRewardedAdsManager(rewardedAdsManager)
    }

    @JvmStatic
    fun getManagers(): HashMap<AD, RewardedAdsManager> {
        return getManagerMap()
    }

    private fun getManagerMap(): HashMap<AD, RewardedAdsManager> {
        return managersLazy.value
    }
}
