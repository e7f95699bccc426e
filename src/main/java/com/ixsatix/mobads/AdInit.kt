package com.ixsatix.mobads

import android.content.Context

/**
 * 单一广告平台初始化入口。
 */
interface AdInit {
    /**
     * 初始化广告平台。
     *
     * 在 SDK 初始化流程中调用，完成广告 SDK 的初始化工作。
     *
     * @param context 应用上下文。
     */
    fun init(context: Context)
}
