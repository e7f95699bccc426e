/*
 * Reads the advertising ID once on a background thread through reflection, so nothing here needs
 * the Play services classes at compile time, and publishes it through a volatile top-level
 * property.
 */
package com.ixsatix.focoplatform.managers

import android.app.Application
import com.ixsatix.foundations.sdk.log.Logger
import kotlin.concurrent.thread

/**
 * Google 广告 ID（AAID），读取前为空串
 */
@Volatile
var aaid: String = ""
    private set

/**
 * 在后台线程通过 Google Play 服务读取广告 ID；设备上没有 Play 服务时保持空串
 */
fun initAaid(application: Application) {
    thread(name = "aaid") {
        try {
            val client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
            val info = client.getMethod("getAdvertisingIdInfo", android.content.Context::class.java)
                .invoke(null, application)
            // A null ID from the service is stored as the empty string.
            aaid = info.javaClass.getMethod("getId").invoke(info) as String? ?: ""
        } catch (e: Throwable) {
            // Any failure, such as a missing class or an error from the invoked method, is logged
            // and leaves aaid unchanged.
            Logger.d("Aaid", "advertising id unavailable: ${e.message}")
        }
    }
}
