/*
 * Keeps a list of live activities by registering itself for application lifecycle callbacks when
 * constructed. Created activities are appended and destroyed ones are removed, so the last entry
 * is the newest created activity that is still alive.
 */
package com.ixsatix.focoplatform.managers

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.LinkedList

internal class ActivityStackManager(application: Application) : Application.ActivityLifecycleCallbacks {

    val activityStack by lazy {  LinkedList<Activity>() }

    /**
     * The most recently created activity that is not destroyed yet.
     */
    val topActivity: Activity?
        get() = activityStack.peekLast()

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Order follows creation, not focus, so bringing an older activity to the front does not
        // move it.
        activityStack.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        activityStack.remove(activity)
    }

}
