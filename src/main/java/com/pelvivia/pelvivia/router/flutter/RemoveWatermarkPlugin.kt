/*
 * Exposes Flutter channel calls for the remove-watermark hint page, and each handler always
 * answers the channel with success(1) after acting. Download with watermark is signalled by
 * posting a PayResultEvent flagged for watermark download on the default EventBus. The VIP page
 * opens over the activity that FlutterBoost reports as current.
 */
package com.pelvivia.pelvivia.router.flutter

import androidx.annotation.Keep

import com.ixsatix.annotations.FlutterCall
import com.ixsatix.annotations.FlutterPlugin
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.ixsatix.module.common.bean.item.DescriptionItem as PayResultEvent
import com.idlefish.flutterboost.FlutterBoost

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import org.greenrobot.eventbus.EventBus

@Keep
@FlutterPlugin("remove_watermark_hint")
class RemoveWatermarkPlugin {

    @FlutterCall("close")
    fun closePage(methodCall: MethodCall?, result: MethodChannel.Result) {
        // Only acknowledges the call; nothing else is done here.
        result.success(1)
    }

    /**
     * 以水印方式下载
     */
    @FlutterCall("downloadWithWatermark")
    fun downloadWithWatermark(methodCall: MethodCall?, result: MethodChannel.Result) {
        downloadWithWatermark()
        result.success(1)
    }

    /**
     * 跳转到vip会员页面
     */
    @FlutterCall("gotoVipPayPage")
    fun gotoVipPayPage(methodCall: MethodCall?, result: MethodChannel.Result) {
        ShadowManager.getPlatformBridge()
            .openUserVipPage(FlutterBoost.instance().currentActivity())
        result.success(1)
    }

    /**
     * 发送带水印下载的事件
     */
    private fun downloadWithWatermark() {
        val event = PayResultEvent()
        event.setDownloadWithWatermark(true)
        EventBus.getDefault().post(event)
    }

    companion object {
        private const val TAG = "RemoveWatermarkHandler"
    }

}
