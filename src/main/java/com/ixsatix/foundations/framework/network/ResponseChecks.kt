/*
 * Provides checks that throw when a String response has an error body, a null body, or a failure
 * message among its parsed fields.
 */
package com.ixsatix.foundations.framework.network

import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.sdk.http.HttpException
import com.ixsatix.foundations.sdk.http.Response

fun checkResponseBody(response: Response<String?>) {
    // The error body is checked first, so a failed reply raises HttpException rather than the
    // null-body exception.
    if (response.errorBody() != null) {
        throw HttpException(response)
    }
    if (isResponseBodyNull(response)) {
        throw NullPointerException("response == null || response.body() == null")
    }
}

fun checkResponseFail(response: Response<String?>, resultMap: Map<String?, String?>) {
    val msg = resultMap["msg"]
    if (msg != null) {
        // For example, code "401" with msg "expired" throws ApiException(401, "expired"). A
        // missing code becomes 0, and a non-numeric one makes toInt throw.
        val code = resultMap["code"]?.toInt() ?: 0
        throw ApiException(code, msg)
    }
}

/**
 * Returns true for a null response as well as for a null body.
 */
fun isResponseBodyNull(response: Response<String?>?): Boolean = response?.body() == null
