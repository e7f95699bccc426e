package com.ixsatix.foundations.framework.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Keeps the app's live activities in creation order and the one last resumed. Registered once
 * for the application (FrameworkBaseLaunch); read through the companion from anywhere.
 */
class ActivityTracker : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        synchronized(activities) { activities.add(WeakReference(activity)) }
    }

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        synchronized(activities) { activities.removeAll { it.get() == null || it.get() === activity } }
        if (current?.get() === activity) {
            current = null
        }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /** The activity last resumed, while it is alive. */
    fun currentActivity(): Activity? = getCurrentActivity()

    companion object {
        private val activities = ArrayList<WeakReference<Activity>>()
        private var current: WeakReference<Activity>? = null

        @JvmStatic
        val instance = ActivityTracker()

        /** The newest live activity. */
        @JvmStatic
        fun getTopActivity(): Activity? = synchronized(activities) {
            activities.asReversed().firstNotNullOfOrNull { ref -> ref.get()?.takeIf { !it.isFinishing } }
        }

        @JvmStatic
        fun get(): Activity? = getTopActivity()

        @JvmStatic
        fun getCurrentActivity(): Activity? = current?.get() ?: getTopActivity()
    }
}
