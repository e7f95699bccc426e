package com.ixsatix.mobads

/**
 * 广告类型枚举。
 *
 * 用于标识广告展示的形式。
 */
enum class AD_TYPE {
    /**
     * Banner 广告。
     */
    BANNER,

    /**
     * 插屏广告。
     */
    INTERSTITIAL,

    /**
     * 原生广告。
     */
    NATIVE,

    /**
     * 开屏广告。
     */
    OPENAPP,

    /**
     * 激励视频广告。
     */
    REWARDED,
}
