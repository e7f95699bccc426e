/*
 * Watches activity lifecycle events app-wide on behalf of one host activity and calls
 * onPageDestroyed whenever an activity of a listed page class is destroyed. Once registered as
 * application lifecycle callbacks, it unregisters itself when the host's class stops or is
 * destroyed, so page destructions after that point go unreported. Matching uses isInstance, so
 * subclasses of a listed class or of the host also count.
 */
package com.pelvivia.pelvivia.managers.page

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.ixsatix.foundations.framework.application.IxsatixApplication

/**
 * 在宿主页面停止或销毁前，监听指定页面的销毁
 */
open class PrePageListener(activity: Activity, vararg pages: Class<out Activity>) :
    Application.ActivityLifecycleCallbacks {

    private val pageList: ArrayList<Class<out Activity>> by lazy { ArrayList() }

    private var resumed = false
    private var activityClass: Class<out Activity>? = activity::class.java

    init {
        pageList.clear()
        pageList.addAll(pages)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        // Fires at most once per destroyed activity even when several listed classes match,
        // because find stops at the first hit.
        if (pageList.find { it.isInstance(activity) } != null) {
            onPageDestroyed()
        }
        if (activityClass?.isInstance(activity) == true) {
            IxsatixApplication.getApplication()?.unregisterActivityLifecycleCallbacks(this)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (activityClass?.isInstance(activity) == true) {
            resumed = false
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (activityClass?.isInstance(activity) == true) {
            resumed = true
        }
    }

    open fun onPageDestroyed() {}

    override fun onActivityStopped(activity: Activity) {
        if (activityClass?.isInstance(activity) == true) {
            IxsatixApplication.getApplication()?.unregisterActivityLifecycleCallbacks(this)
        }
    }
}
