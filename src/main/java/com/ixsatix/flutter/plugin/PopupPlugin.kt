/*
 * Shows the "text" argument as a toast over the current FlutterBoost activity, passed as a
 * nullable Context; no reply is sent back to Flutter.
 */
package com.ixsatix.flutter.plugin

import android.content.Context
import com.ixsatix.foundations.framework.toast.ToastUtils
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 弹出框 plugin，支持 Toast
 */
internal class PopupPlugin {
    fun toast(call: MethodCall, result: MethodChannel.Result) {
        val text = call.argument<String>("text")
        ToastUtils.show(FlutterBoost.instance().currentActivity() as Context?, text)
    }

    companion object {
        // methods
        private const val METHOD_TOAST = "toast"
    }
}
