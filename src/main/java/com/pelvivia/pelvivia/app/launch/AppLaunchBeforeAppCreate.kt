package com.pelvivia.pelvivia.app.launch

import android.app.Application
import com.ixsatix.ads.AdmobAdInit
import com.ixsatix.init.engine.IComponentInit
import com.ixsatix.kochavasdk.AdKochavaHook
import com.ixsatix.mobads.AdInitManager
import com.ixsatix.mobads.hook.AdHookDispatcher

/**
 * The app's own launch component (FocoApplication's list, beforeAppCreate): names the ad platform
 * that LauncherActivity's AdInitManager.initAll starts, and the hook that reports shown ads.
 */
class AppLaunchBeforeAppCreate : IComponentInit {
    override fun init(application: Application) {
        AdInitManager.register(AdmobAdInit())
        AdHookDispatcher.registerListener(AdKochavaHook())
    }
}
