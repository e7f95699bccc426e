/*
 * Collects the billing module's static entry points. It posts the pay result to the default
 * EventBus as a DescriptionItem, logs debug messages under one tag, and starts
 * GooglePayProxyActivity with the GoodsBean as an extra. clear() only calls
 * ReceiptCache.retryCachedReceipts().
 */
package com.ixsatix.googleplaybilling

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.ixsatix.googleplaybilling.model.GoodsBean
import com.ixsatix.module.common.bean.item.DescriptionItem
import org.greenrobot.eventbus.EventBus

object GooglePayHelper {

private val TAG = "Billing"

@JvmOverloads
fun sendPayVipResultEvent(isSucceed: Boolean, msg: String? = null) {
    val itemBean = DescriptionItem()
    itemBean.selected = isSucceed
    // A null msg falls back to a fixed text chosen by isSucceed, so subscribers get a non-null
    // message.
    itemBean.msg = msg ?: if (isSucceed) "pay success" else "pay error"
    EventBus.getDefault().post(itemBean)
}

fun logDebug(msg:String){
    Log.d(TAG, msg)
}

fun startPayActivity(activity: Activity, orderBean: GoodsBean) {
    val intent = Intent(activity, GooglePayProxyActivity::class.java)
    intent.putExtra(GooglePayProxyActivity.goodsBeanKey, orderBean)
    activity.startActivity(intent)
}


fun clear(){
    ReceiptCache.retryCachedReceipts()
}
}
