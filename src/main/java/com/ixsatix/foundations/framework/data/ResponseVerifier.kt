package com.ixsatix.foundations.framework.data

import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.sdk.http.HttpException
import com.ixsatix.foundations.sdk.http.HttpResponse

/**
 * Checks one answer: the body of a 2xx answer (which may be null), otherwise the ApiException the
 * answer describes (status code and the server's error message).
 */
object ResponseVerifier {

    @JvmStatic
    fun <T> verify(response: HttpResponse<T>): T? {
        if (!response.isSuccessful) {
            throw ApiException.from(HttpException(response))
        }
        return response.body()
    }
}
