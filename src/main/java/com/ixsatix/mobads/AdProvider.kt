package com.ixsatix.mobads

/**
 * 提供广告平台的接口。
 *
 * 实现方返回当前所属的广告平台类型。
 */
interface AdProvider {
    /**
     * 获取当前广告所属的服务平台。
     *
     * @return 广告平台枚举值。
     */
    fun getAd(): AD
}
