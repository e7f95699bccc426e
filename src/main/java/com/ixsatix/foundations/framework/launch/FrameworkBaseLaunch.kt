/*
 * Registers two application-wide activity lifecycle callbacks during component initialization,
 * declared with the beforeAppCreate timing. The hub's callbacks are registered first, so Android
 * notifies them before the activity tracker for each lifecycle event.
 */
package com.ixsatix.foundations.framework.launch

import android.app.Application
import androidx.annotation.Keep
import com.ixsatix.foundations.framework.callbacks.ActivityLifecycleHub
import com.ixsatix.foundations.framework.activity.ActivityTracker
import com.ixsatix.init.annotation.InitComponent
import com.ixsatix.init.engine.IComponentInit

/**
 * 基础信息的初始化
 */
@InitComponent(initTiming = "beforeAppCreate")
@Keep
class FrameworkBaseLaunch : IComponentInit {

    override fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(ActivityLifecycleHub.callbacks())
        application.registerActivityLifecycleCallbacks(ActivityTracker())
    }
}
