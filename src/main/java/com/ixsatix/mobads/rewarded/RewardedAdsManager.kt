/*
 * Contract for a rewarded ad source: two load forms, one with a count and no listener and one that
 * reports to a RewardedListener, plus showing a loaded RewardedAd.
 */
package com.ixsatix.mobads.rewarded

import android.app.Activity
import android.content.Context
import com.ixsatix.mobads.AdProvider

interface RewardedAdsManager : AdProvider {
    fun showAd(activity: Activity, ad: RewardedAd, listener: RewardedCallback)

    fun loadAd(context: Context, unitId: String, count: Int, mediationPlacementsIds: List<String>)

    fun loadAd(context: Context, unitId: String, listener: RewardedListener, mediationPlacementsIds: List<String>)
}
