/*
 * Load outcome for rewarded ads; each call names the manager that handled the load.
 */
package com.ixsatix.mobads.rewarded

interface RewardedListener {
    fun onLoadFailed(manager: RewardedAdsManager, code: Int, msg: String)

    fun onLoadSuccess(manager: RewardedAdsManager, ad: RewardedAd)
}
