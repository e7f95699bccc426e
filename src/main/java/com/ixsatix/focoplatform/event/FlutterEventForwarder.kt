/*
 * Relays login, logout and pay results from EventManager to Flutter as named events with a map of
 * arguments. It adds itself as both kinds of listener when built, so creating it is all the wiring
 * needed.
 */
package com.ixsatix.focoplatform.event

import com.ixsatix.flutter.FlutterManager
import com.ixsatix.shadowinterface.manager.ShadowManager

class FlutterEventForwarder : EventManager.LoginStateListener, EventManager.PayListener {

    init {
        manager.registerListener(this)
    }

    /**
     * 通知登录状态变化事件
     */
    private fun notifyFlutterLoginStateChangedEvent(grantType: String?) {
        val args: MutableMap<String, Any> = HashMap()
        // A null grant type is sent as an empty string, and a logout sends the literal "logout" in
        // the same field.
        args["grant_type"] = grantType ?: ""
        FlutterManager.instance.sendEvent("ixsatix.patform.userLoginStateChangedEvent", args)
    }

    /**
     * 登录状态变化回调
     *
     * @param isLogin 是否已经登录
     */
    override fun onLoginStateChange(isLogin: Boolean) {
        if (isLogin) {
            notifyFlutterLoginStateChangedEvent(
                    ShadowManager.getUserBridge().grantType
            )
        } else {
            notifyFlutterLoginStateChangedEvent("logout")
        }
    }

    /**
     * 支付结束回调
     *
     * @param isPay 是否购买
     */
    override fun onPay(isPay: Boolean) {
        val args: MutableMap<String, Any> = HashMap()
        args["result"] = isPay
        FlutterManager.instance.sendEvent("android_pay_finish", args)
    }


}
