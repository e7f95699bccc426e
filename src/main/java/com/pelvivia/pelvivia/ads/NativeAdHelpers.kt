/*
 * Bridges home module lists and native ads. One helper fetches a single AdMob native ad for the
 * home native id. Another rebuilds a module list so that "feed_banner" entries are removed. A
 * third destroys native ads held in the extras of wrapped "feed_banner" entries.
 */
package com.pelvivia.pelvivia.ads

import android.content.Context
import com.ixsatix.focoplatform.bean.ModuleContentWrapperBean
import com.ixsatix.mobads.AD
import com.ixsatix.mobads.nativeads.NativeAdModel
import com.ixsatix.mobads.nativeads.NativeManagerRegistry
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import com.ixsatix.shadowinterface.manager.ShadowManager

fun Context.getNativeAdFromLocal(): NativeAdModel? {
    // A null or empty id returns null before the dispatcher is touched.
    val adId = getHomeNativeAdId()
    if (adId.isNullOrEmpty()) {
        return null
    }
    val nativeManager = NativeManagerRegistry.getDispatcher()
    // Asks for a count of 1 and returns the first entry, or null when the list is empty.
    val ads = nativeManager.fetchAds(AD.AD_MOB, this, adId, 1)
    return if (ads.isNotEmpty()) {
        ads[0]
    } else null
}

fun List<ModuleContentBean>.handleAd(): List<ModuleContentBean> {
    // A new list is built and the receiver is left unchanged; kept items stay in order, e.g. [a,
    // feed_banner, b] gives [a, b].
    val realList = ArrayList<ModuleContentBean>()
    val isVip = ShadowManager.getUserBridge().isVip
    // 信息流广告位始终被移除
    if (isVip || true) {
        for (bean in this) {
            if (bean.getResourceType() != "feed_banner") {
                realList.add(bean)
            }
        }
    } else {
        for (bean in this) {
            if (bean.getResourceType() == "feed_banner") {
                val wrapper = ModuleContentWrapperBean.wrap(bean)
                realList.add(wrapper)
            } else {
                realList.add(bean)
            }
        }
    }
    return realList
}

fun List<ModuleContentBean>.destroyNative() {
    // The safe casts below skip any entry that is not a ModuleContentWrapperBean or whose extra is
    // not a NativeAdModel.
    val adList = this.filter { it.resourceType == "feed_banner" }
    adList.forEach { bean ->
        val wrapper = bean as? ModuleContentWrapperBean
        val nativeAd = wrapper?.extra as? NativeAdModel
        if (nativeAd != null) {
            NativeManagerRegistry.getDispatcher().destroyAd(nativeAd)
        }
    }
}
