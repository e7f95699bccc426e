/*
 * Holds one process-wide download URL, which only init can write and which stays empty until then.
 */
package com.ixsatix.focoplatform.ext

import android.app.Application

/**
 * 登录授权的初始化：记录应用的下载落地页，授权页面与分享使用
 */
object AuthSDK {

    var downloadUrl: String = ""
        private set

    @JvmStatic
    fun init(application: Application, downloadUrl: String) {
        this.downloadUrl = downloadUrl
    }
}
