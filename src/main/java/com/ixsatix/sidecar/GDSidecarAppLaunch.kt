/*
 * Startup hook that runs AppInitializer only in a debug environment where DebugConfig reports leak
 * analytics as switched on.
 */
package com.ixsatix.sidecar

import android.app.Application
import app.AppInitializer
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.init.engine.IComponentInit
import com.evrinia.daydaytobusiness.refactor.module.debug.DebugConfig

class GDSidecarAppLaunch : IComponentInit {
  override fun init(app: Application) {
    if (EnvironmentManager.getInstance().isDebugEnvironment() && DebugConfig.getInstance().isLeakAnalyticsOpen()) {
      AppInitializer.init(app)
    }
  }
}
