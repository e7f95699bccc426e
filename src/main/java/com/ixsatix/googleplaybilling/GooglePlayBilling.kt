/*
 * Entry of the purchase screens and dialogs: buys the goods through GooglePayProxyActivity (order,
 * Google Play purchase, receipt).
 */
package com.ixsatix.googleplaybilling

import android.app.Activity
import com.ixsatix.googleplaybilling.model.GoodsBean

object GooglePlayBilling {
    @JvmStatic
    fun pay(activity: Activity, goodsBean: GoodsBean) {
        GooglePayHelper.startPayActivity(activity, goodsBean)
    }
}
