/*
 * Gives Flutter facts about the device. getDeviceInfo reads the device type, navigation-bar and
 * status-bar heights and the device id from the application context and returns them in one map.
 * isInstallWeChat forwards the container bridge's check.
 */
package com.ixsatix.flutter.plugin

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.media.ScreenUtils
import com.ixsatix.foundations.sdk.core.DeviceUtils
import com.ixsatix.shadowinterface.manager.ShadowManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.HashMap

class DevicePlugin {

    companion object {
        private const val METHOD_GET_DEVICE_INFO = "info"
        private const val METHOD_IS_INSTALL_WE_CHAT = "isInstallWeChat"
    }


    fun getDeviceInfo(call: MethodCall?, result: MethodChannel.Result) {
        // Devices that DeviceUtils treats as a pad take the first branch, and all others report
        // "phone".
        val deviceType = if (DeviceUtils.isPad(IxsatixApplication.getContext())) "" else "phone"
        val navigationBarHeight = ScreenUtils.getNavBarHeight(IxsatixApplication.getContext())
        val statusBarHeight = ScreenUtils.getStatusBarHeight(IxsatixApplication.getContext())
        // Every value is queried fresh on each call, and nothing is cached between calls.
        val deviceId = DeviceUtils.getDeviceId(IxsatixApplication.getContext())

        // These four keys define the shape of the reply, so renaming one changes what the caller
        // receives.
        val deviceInfo = HashMap<String, Any>()
        deviceInfo["type"] = deviceType
        deviceInfo["navBarHeight"] = navigationBarHeight
        deviceInfo["statusBarHeight"] = statusBarHeight
        deviceInfo["deviceId"] = deviceId
        result.success(deviceInfo)
    }

    fun isInstallWeChat(call: MethodCall?, result: MethodChannel.Result) {
        val containerBridge = ShadowManager.getContainerBridge()
        result.success(containerBridge.isInstallWeChat())
    }

}
