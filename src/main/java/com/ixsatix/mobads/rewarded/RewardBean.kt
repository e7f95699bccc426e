package com.ixsatix.mobads.rewarded

/**
 * 奖励类
 */
data class RewardBean(
    val type: String,
    val count: Int,
    val extra: Any? = null,
)
