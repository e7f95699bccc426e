/*
 * Sends open-app load and show requests to the manager registered in OpenAppAdsRegistry for an ad
 * source. Load takes the source as an explicit argument, while show reads it from the model's
 * adSource.
 */
package com.ixsatix.mobads.openapp

import android.app.Activity
import android.content.Context
import com.ixsatix.mobads.AD

class OpenAppAdsDispatcher {

    private fun findManager(adsType: AD): OpenAppAdsManager {
        val manager = OpenAppAdsRegistry.getManagers()[adsType]
        // A source with no registered manager throws IllegalArgumentException; it is not reported
        // through a callback.
        return manager ?: throw IllegalArgumentException("adsType=$adsType is not impl OpenAppAdsManager")
    }

    fun showAd(activity: Activity, openAppAdModel : OpenAppAdModel, callback: OpenAppAdsManager.OpenAppShowCallback) {
        findManager(openAppAdModel.adSource).showAd(activity, openAppAdModel, callback)
    }

    fun loadAd(adsType: AD, context: Context, id: String, callback: OpenAppAdsManager.OpenAppLoadCallback) {
        findManager(adsType).loadAd(context, id, callback)
    }
}
