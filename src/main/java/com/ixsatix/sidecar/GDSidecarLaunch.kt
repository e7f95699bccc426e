/*
 * Startup hook that adds SidecarDataExtension to the analytics loader and registers
 * SidecarHttpConfig as a custom interceptor on the shared HttpClient.
 */
package com.ixsatix.sidecar

import android.app.Application
import com.ixsatix.analytics.android.sdk.analyticsa.IxsatixDataLoader
import com.ixsatix.foundations.sdk.http.HttpClient
import com.ixsatix.init.engine.IComponentInit
import com.ixsatix.sidecar.http.SidecarHttpConfig
import com.ixsatix.sidecar.log.SidecarDataExtension

class GDSidecarLaunch : IComponentInit {

  override fun init(app: Application) {
    IxsatixDataLoader.getLoader().addDataProcess(SidecarDataExtension())
    HttpClient.getInstance().addCustomInterceptor(SidecarHttpConfig())
  }
}
