package com.ixsatix.mobads.show

/**
 * 广告展示错误码集合，便于统一维护。
 */
object AdsShowErrors {
    /** 广告加载超时错误码 */
    const val TIMEOUT_CODE: Int = -18
}
