/*
 * Events that a rewarded show reports to its caller; the reward arrives through onReward, separate
 * from show success.
 */
package com.ixsatix.mobads.rewarded

interface RewardedCallback {
    //激励广告展现成功
    fun onShowSuccess()

    //实际的奖励回调
    fun onReward(rewardBean: RewardBean)

    //激励广告展现失败
    fun onShowFailed(code: Int, msg: String)

    //激励广告关闭或者跳过
    fun onClosed()
}
