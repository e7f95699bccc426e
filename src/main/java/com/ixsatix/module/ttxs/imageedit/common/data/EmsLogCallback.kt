/*
 * A fire-and-forget callback for log uploads: both outcomes are dropped, so a failed upload is
 * neither retried nor reported to the caller.
 */
package com.ixsatix.module.ttxs.imageedit.common.data

import com.ixsatix.foundations.sdk.http.ApiCall
import com.ixsatix.foundations.sdk.http.ApiCallback
import com.ixsatix.foundations.sdk.http.ApiResponse

class EmsLogCallback : ApiCallback<String> {
    override fun onFailure(call: ApiCall<String>?, t: Throwable?) {
        // 日志上报不考虑失败
    }

    override fun onResponse(call: ApiCall<String>?, response: ApiResponse<String>) {
        // 日志上报不考虑返回结果
    }
}
