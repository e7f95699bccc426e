/*
 * No-op implementation of RewardedCallback, so callers override only the events they need.
 */
package com.ixsatix.mobads.rewarded

open class RewardedCallbackAdapter : RewardedCallback {
    override fun onShowSuccess() {
    }

    override fun onReward(rewardBean: RewardBean) {
    }

    override fun onShowFailed(code: Int, msg: String) {
    }

    override fun onClosed() {
    }
}
