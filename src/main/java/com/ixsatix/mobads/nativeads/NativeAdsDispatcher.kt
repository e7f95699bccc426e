/*
 * Routes each native ad call to the manager that NativeManagerRegistry holds for an AD. Loads and
 * preloads pick the manager from an explicit AD, while rendering and showing pick it from the
 * model's adSource.
 */
package com.ixsatix.mobads.nativeads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ixsatix.mobads.AD

/**
 * 广告加载分发业务处理类
 */
internal class NativeAdsDispatcher() {

    /**
     * Throws IllegalArgumentException when no manager is registered for the AD, so every public
     * method fails at once for an unregistered network.
     */
    private fun findManager(ad: AD): NativeAdsManager {
        val adsManager:NativeAdsManager?  = NativeManagerRegistry.getManagers()[ad]
        if (adsManager == null) {
            throw IllegalArgumentException("adsType=" + ad + " is not impl NativeAdsManager")
        }
        return adsManager;
    }

    /**
     * 渲染广告
     * @param root          广告挂载容器
     */
    fun renderView(
        root: ViewGroup,
        adModel: NativeAdModel,
        width: Int = 0,
        height: Int = 0,
        skipView: View? = null,
    ):View?{
        // The model's own adSource picks the manager, so a model must be rendered and shown
        // through the network that produced it.
        return findManager(adModel.adSource)!!.renderView(root,adModel,width,height,skipView)
    }


    fun loadAds(adsType: AD, context: Context, id: String, count: Int): List<NativeAdModel?>? {
        return findManager(adsType)!!.loadAds(context, id, count)
    }

    fun loadAdsWithListener(adsType: AD, context: Context, id: String,
                            listener: NativeAdsListener,
                            count: Int=1){
        findManager(adsType)!!.loadAdsWithListener(context, id, listener, count)
    }



    fun showAd(adModel: NativeAdModel){
        findManager(adModel.adSource)!!.showAd(adModel)
    }

    fun preloadAds(adsType: AD,context: Context, adsId: String, count: Int){
        findManager(adsType)!!.preloadAds(context, adsId, count)
    }

}
