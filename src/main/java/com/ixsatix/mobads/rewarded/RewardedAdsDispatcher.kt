/*
 * Finds the rewarded manager registered for an ad source and forwards both load forms to it. It
 * offers no show method. A source with no registered manager throws IllegalArgumentException.
 */
package com.ixsatix.mobads.rewarded

import android.content.Context
import com.ixsatix.mobads.AD

class RewardedAdsDispatcher {

    private fun findManager(adsType: AD): RewardedAdsManager {
        val manager = RewardedAdsRegistry.getManagers()[adsType]
        return manager ?: throw IllegalArgumentException("adsType=$adsType is not impl RewardedAdsManager")
    }

    fun loadAd(adsType: AD, context: Context, adsId: String, count: Int, mediationPlacementsIds: List<String>) {
        findManager(adsType).loadAd(context, adsId, count, mediationPlacementsIds)
    }

    fun loadAd(adsType: AD, context: Context, unitId: String, listener: RewardedListener, mediationPlacementsIds: List<String>) {
        findManager(adsType).loadAd(context, unitId, listener, mediationPlacementsIds)
    }

}
