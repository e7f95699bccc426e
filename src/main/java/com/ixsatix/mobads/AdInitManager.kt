package com.ixsatix.mobads

import android.content.Context
import android.util.Log

/**
 * AdInit 的注册与调度中心。
 *
 * 统一管理所有广告平台的初始化逻辑，通过 [register] 注册 [AdInit] 实例，
 * 并在 [initAll] 中依次完成初始化，同时累计耗时。
 */
object AdInitManager {
    /**
     * 已注册的广告初始化器列表。
     *
     * 按注册顺序依次执行 [AdInit.init]。
     */
    private val initializers: ArrayList<AdInit> by lazy { arrayListOf() }

    /**
     * 注册广告平台初始化器。
     *
     * 将对应广告平台的 [AdInit] 注册到调度中心。
     *
     * @param adInit 要注册的广告平台初始化器。
     */
    fun register(adInit: AdInit) {
        // Duplicates are not filtered; registering the same instance twice initializes it twice.
        initializers.add(adInit)
    }

    /**
     * 使用给定上下文初始化所有已注册的广告平台。
     *
     * 按顺序调用所有 [AdInit] 的 [AdInit.init] 方法，并在完成后输出总初始化耗时日志。
     *
     * @param context 应用上下文。
     */
    fun initAll(context: Context) {
        // The logged time covers all initializers run in sequence on the calling thread; an
        // exception from one skips the rest.
        val startedAt = System.currentTimeMillis()
        initializers.forEach {
            it.init(context)
        }
        val endedAt = System.currentTimeMillis()
        Log.i("[GD_ADS]", "AdInit: ad sdk init time=${endedAt - startedAt}")
    }
}
