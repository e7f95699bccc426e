package com.pelvivia.pelvivia.app.launch

import android.app.Application
import com.ixsatix.ads.AdmobAdInit
import com.ixsatix.firebasemodule.push.setPushHandler
import com.ixsatix.flutter.router2.Router
import com.ixsatix.init.engine.IComponentInit
import com.ixsatix.kochavasdk.AdKochavaHook
import com.ixsatix.mobads.AdInitManager
import com.ixsatix.mobads.hook.AdHookDispatcher
import com.ixsatix.shadowinterface.manager.ShadowManager

/**
 * The app's own launch component (FocoApplication's list, beforeAppCreate): names the ad platform
 * that LauncherActivity's AdInitManager.initAll starts, and the hook that reports shown ads.
 * Starts the Firebase bridge (analytics, push, remote config) and hands push a handler that opens
 * a message's redirect_url through the app's router, for LauncherActivity and PushHandleActivity.
 */
class AppLaunchBeforeAppCreate : IComponentInit {
    override fun init(application: Application) {
        AdInitManager.register(AdmobAdInit())
        AdHookDispatcher.registerListener(AdKochavaHook())
        ShadowManager.getFirebaseBridge().init(application)
        setPushHandler { context, pushMessage ->
            val redirectUrl = pushMessage?.redirect_url ?: ""
            if (redirectUrl.isNotEmpty()) {
                Router.open(context, redirectUrl)
            }
            redirectUrl.isNotEmpty()
        }
    }
}
