/*
 * Keeps the map from AD to native manager that NativeAdsDispatcher reads, plus that lazily created
 * dispatcher.
 */
package com.ixsatix.mobads.nativeads

import com.ixsatix.mobads.AD

/**
 * 广告SDK管理器注册
 */
internal object NativeManagerRegistry {
    private val managerMap: HashMap<AD, NativeAdsManager> by lazy { HashMap() }
    val dispatcher: NativeAdsDispatcher by lazy { NativeAdsDispatcher() }
    fun registerManager(nativeAdsManager: NativeAdsManager) {
        // Stored wrapped in HookNativeAdsManager; a later registration for the same AD replaces
        // it.
        managerMap[nativeAdsManager.getAd()] = HookNativeAdsManager(nativeAdsManager)
    }
    fun getManagers(): HashMap<AD, NativeAdsManager> {
        return managerMap
    }
}
