/*
 * OkHttp interceptor that looks up A/B-test tags by the request's encoded URL path and, when any
 * are found, adds them as the X-ABTest-Tags header.
 */
package com.ixsatix.sidecar.abtest

import com.ixsatix.ab.AbTestService
import okhttp3.Interceptor
import okhttp3.Response

class AbTestInterceptor : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    val originalRequest = chain.request()
    val path = originalRequest.url.encodedPath
    val tags = AbTestService.instance.getUrlVariant(path)
    return if (tags != null) {
      chain.proceed(originalRequest.newBuilder()
        .header("X-ABTest-Tags", tags)
        .build())
    } else {
      chain.proceed(originalRequest)
    }
  }

}
