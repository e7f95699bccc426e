package com.ixsatix.foundations.framework.data

import com.ixsatix.foundations.sdk.http.HttpClient
import com.ixsatix.foundations.sdk.http.HttpResponse
import io.reactivex.Observable

/**
 * Base of the data sources that build their API interface on a client and take the bodies of its
 * answers; an answer that is no success, or has no body, ends the stream with an ApiException.
 */
abstract class ResponseHandler {

    fun <T> request(client: HttpClient, service: Class<T>): T = client.create(service)

    fun <T : Any> compose(observable: Observable<out HttpResponse<T>>): Observable<T> =
        observable.map { response ->
            ResponseVerifier.verify(response) ?: throw NullPointerException("response body is null: $response")
        }
}
