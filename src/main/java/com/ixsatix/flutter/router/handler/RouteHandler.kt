package com.ixsatix.flutter.router.handler

import android.content.Context

/**
 * 处理注册到 [com.ixsatix.flutter.router.FlutterRouter] 的一组路径；返回 true 表示已处理
 */
interface RouteHandler {
    fun handle(context: Context, path: String, map: Map<String, *>): Boolean
}
