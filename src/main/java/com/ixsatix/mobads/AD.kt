package com.ixsatix.mobads

/**
 * 广告平台枚举。
 *
 * 用于标识广告请求/展示所使用的广告服务商。
 */
enum class AD {
    /**
     * Kochava hooks report this by its enum name; renaming changes reported source.
     */
    IN_MOB,

    /**
     * Google AdMob 广告平台。
     */
    AD_MOB,

    /**
     * 未知或不可用的广告平台。
     */
    UN_KNOW,
}
