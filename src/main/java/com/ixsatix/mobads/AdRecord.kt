package com.ixsatix.mobads

/**
 * 广告请求记录的通用数据结构。
 *
 * 封装单次广告请求的标识信息、展示位置、广告平台及加载结果。
 */
open class AdRecord {
    /**
     * 创建时间戳（毫秒）。
     *
     * 记录本条 [AdRecord] 实例化时的系统时间。
     */
    private val createdTime: String = System.currentTimeMillis().toString()

    /**
     * 本次广告请求的标识符。
     */
    var requestId: String = ""

    /**
     * 广告加载结果数据对象。
     */
    var payload: Any? = null

    /**
     * 本次广告请求的来源广告平台。
     *
     * @see AD
     */
    var adSource = AD.UN_KNOW

    /**
     * 广告实际展示的位置标识。
     */
    var placement: String = ""
}
