/*
 * Opens the native pay channel page for a Flutter pay call. The trace and sku arguments arrive as
 * plain maps and lists; they are written to JSON text and parsed back into OrderTraceInfo and
 * SkusBean objects, then handed to the pay bridge with the current FlutterBoost activity.
 */
package com.ixsatix.flutter.plugin

import android.content.Context
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper
import com.ixsatix.shadowinterface.infra.pay.OrderTraceInfo
import com.ixsatix.shadowinterface.infra.pay.SkusBean
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 支付 plugin，用于打开支付渠道页面
 */
internal class PayPlugin {


    fun pay(call: MethodCall, result: MethodChannel.Result) {
        val buyType = call.argument<Int>("buy_type")
        val trace = call.argument<Map<String, Any?>>("trace_info")
        val skus = call.argument<List<Any?>>("skus")
        // If any of buy_type, trace_info or skus is absent, the call is answered with
        // notImplemented.
        if (buyType == null || trace == null || skus == null) {
            result.notImplemented()
        } else {
            // The round trip through JSON text turns the loosely typed channel values into typed
            // beans by field name.
            val traceStr = DefaultJsonHelper.getInstance().toJson(trace)
            val skusStr = DefaultJsonHelper.getInstance().toJson(skus)
            val traceInfo = DefaultJsonHelper.getInstance().fromJson(traceStr, OrderTraceInfo::class.java)
            val skusBeans: List<SkusBean> = DefaultJsonHelper.getInstance().fromJsonList(skusStr, SkusBean::class.java)
            ShadowManager.getPayBridge().openPayChannelPage(FlutterBoost.instance().currentActivity() as Context, buyType, skusBeans, traceInfo)
        }
    }

    companion object {
        //methods
        private const val METHOD_ANDROID_PAY = "androidPay"
    }
}
