/*
 * Adds the A/B-test, token-refresh and trace-log interceptors to the OkHttp builder; application
 * interceptors run in the order added, so A/B tags come first.
 */
package com.ixsatix.sidecar.http

import com.ixsatix.foundations.sdk.http.CustomInterceptor
import com.ixsatix.sidecar.abtest.AbTestInterceptor
import com.ixsatix.sidecar.auth.TokenRefreshInterceptor
import com.ixsatix.sidecar.log.TraceLogInterceptor

import okhttp3.OkHttpClient

class SidecarHttpConfig : CustomInterceptor {
  override fun customize(builder: OkHttpClient.Builder): OkHttpClient.Builder {
    builder.addInterceptor(AbTestInterceptor())
    builder.addInterceptor(TokenRefreshInterceptor())
    builder.addInterceptor(TraceLogInterceptor())
    return builder
  }
}
