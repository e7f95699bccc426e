/*
 * Sends a raw message to a check service outside production, and returns the service's verdict
 * only when that verdict reports a failure. The service is created lazily on first use. An
 * exception, an unsuccessful response, a missing body or code "0000" all give null.
 */
package com.ixsatix.analytics.android.sdk.check

import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.foundations.sdk.http.ApiResponse

object WindDataChecker {

    private val mApiService: WindDataCheckApiService by lazy {
        createMApiService()
    }

    fun check(rawMessage: String): WindDataCheckResponse? {
        // Production builds never check, so callers always see "no failure".
        if (EnvironmentManager.getInstance().isProduction()) {
            return null
        }
        /*
         * 数据校验，校验不过则返回校验结果
         */
        var apiResponse: ApiResponse<WindDataCheckResponse>? = null
        try {
            apiResponse = mApiService.postCheck(rawMessage).execute()
        } catch (e: Exception) {
            // A failed call is only printed; apiResponse stays null and the method falls through
            // to return null.
            e.printStackTrace()
        }
        if (apiResponse?.isSuccessful() == true) {
            apiResponse.body()?.let { response ->
                return if (response.code == "0000") {
                    null
                } else {
                    response
                }
            }
        }
        return null
    }
}
