/*
 * Holds the open-app managers for the whole process, keyed by ad source, together with one shared
 * dispatcher that is created lazily. register wraps each manager in HookWrapperOpenAppAdsManager,
 * so the dispatcher reaches registered managers through the hook layer.
 */
package com.ixsatix.mobads.openapp

import com.ixsatix.mobads.AD

object OpenAppAdsRegistry {
    private val managersLazy = lazy {
        HashMap<AD, OpenAppAdsManager>()
    }
    private val dispatcherLazy= lazy {
        OpenAppAdsDispatcher()
    }

    @JvmStatic
    fun getDispatcher(): OpenAppAdsDispatcher {
        return dispatcherLazy.value;
    }

    @JvmStatic
    fun register(openAppAdsManager: OpenAppAdsManager) {
        val map = getManagerMap();
        // A second manager with the same getAd() value replaces the first.
        map[openAppAdsManager.getAd()] = HookWrapperOpenAppAdsManager(openAppAdsManager)
    }

    @JvmStatic
    fun getManagers(): HashMap<AD, OpenAppAdsManager> {
        return getManagerMap()
    }

    private fun getManagerMap(): HashMap<AD, OpenAppAdsManager> {
        return managersLazy.value;
    }

}
