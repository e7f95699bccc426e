/*
 * Keeps a stack of the activities that are currently alive, adding each one when it is created and
 * dropping it when it is destroyed. It only fills once it is registered as lifecycle callbacks,
 * and it ignores all other lifecycle events.
 */
package com.ixsatix.bim.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.Stack

class ActivityTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Entries follow creation order, so the most recently created activity that is still alive
     * sits on top.
     */
    private val activities = Stack<Activity>()
    private fun pushActivity(activity: Activity?) {
        if (activity != null) {
            activities.add(activity)
        }
    }

    private fun removeActivity(activity: Activity?) {
        if (null != activity) {
            activities.remove(activity)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        pushActivity(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        removeActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
