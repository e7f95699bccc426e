/*
 * Contract that each open-app ad source implements: load by unit id and report through
 * OpenAppLoadCallback, then show a loaded model and report through OpenAppShowCallback. The getAd
 * value it inherits is the key the registry files it under.
 */
package com.ixsatix.mobads.openapp

import android.app.Activity
import android.content.Context
import com.ixsatix.mobads.AdProvider

interface OpenAppAdsManager : AdProvider {
    fun showAd(activity: Activity, ad: OpenAppAdModel, callback: OpenAppShowCallback)

    fun loadAd(context: Context,id: String,callback: OpenAppLoadCallback)


    interface OpenAppLoadCallback {
        fun onLoadFailed(code: Int, msg: String)
        fun onLoadSuccess(ad: OpenAppAdModel)

    }

    interface OpenAppShowCallback {
        //开屏展示成功
        fun onShowSuccess()

        //开屏展示失败
        fun onShowFailed(code: Int, msg: String)

        //开屏关闭||跳过
        fun onClosed()
    }
}
