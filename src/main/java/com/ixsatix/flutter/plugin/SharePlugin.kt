/*
 * Reads the share arguments from Flutter. Only the images list is required, because !! throws when
 * it is missing, and no reply is sent.
 */
package com.ixsatix.flutter.plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 分享 plugin
 */
internal class SharePlugin {
    fun share(call: MethodCall, result: MethodChannel.Result) {
        val channelId = call.argument<Int>("platform")
        val channelName = call.argument<String>("scene")
        val videoPath = call.argument<String>("videoPath")
        val imagesPaths = call.argument<List<String>>("images")!!
        // 仅读取参数，暂未执行分享
    }

    companion object {
        //methods
        private const val METHOD_SHARE = "share"
    }
}
