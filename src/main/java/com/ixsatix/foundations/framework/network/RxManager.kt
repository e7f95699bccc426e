package com.ixsatix.foundations.framework.network

import com.ixsatix.foundations.sdk.http.HttpClient

/**
 * Builds an API interface on the shared HTTP client for the given base URL, or on a given client.
 */
open class RxManager {
    fun <T> request(baseUrl: String, service: Class<T>): T = HttpClient.getInstance().create(baseUrl, service)

    fun <T> request(client: HttpClient, service: Class<T>): T = client.create(service)
}
