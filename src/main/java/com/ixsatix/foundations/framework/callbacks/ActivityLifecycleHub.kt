/*
 * Fans out application lifecycle events: callbacks() returns the single object to register with
 * the Application, and it relays each event to every listener added through addCallbacks, in the
 * order they were added. Registration, removal and dispatch lock the same set.
 */
package com.ixsatix.foundations.framework.callbacks

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * One application-wide ActivityLifecycleCallbacks that forwards every event to the callbacks
 * added here, so modules can listen to all activities without registering with the Application.
 */
object ActivityLifecycleHub {

    /**
     * LinkedHashSet keeps the order of addition and ignores a listener that is added twice.
     */
    private val listeners = LinkedHashSet<Application.ActivityLifecycleCallbacks>()

    @JvmStatic
    fun addCallbacks(callbacks: Application.ActivityLifecycleCallbacks) {
        synchronized(listeners) { listeners.add(callbacks) }
    }

    @JvmStatic
    fun removeCallbacks(callbacks: Application.ActivityLifecycleCallbacks) {
        synchronized(listeners) { listeners.remove(callbacks) }
    }

    private fun each(action: (Application.ActivityLifecycleCallbacks) -> Unit) {
        // Dispatch iterates a copy taken under the lock. A listener can then add or remove
        // listeners inside a callback without a ConcurrentModificationException, and the lock is
        // not held while listeners run. A listener removed during dispatch still receives the
        // current event.
        synchronized(listeners) { listeners.toList() }.forEach(action)
    }

    /**
     * Listeners receive nothing until this object is registered with the Application.
     */
    private val hub = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
            each { it.onActivityCreated(activity, savedInstanceState) }

        override fun onActivityStarted(activity: Activity) = each { it.onActivityStarted(activity) }
        override fun onActivityResumed(activity: Activity) = each { it.onActivityResumed(activity) }
        override fun onActivityPaused(activity: Activity) = each { it.onActivityPaused(activity) }
        override fun onActivityStopped(activity: Activity) = each { it.onActivityStopped(activity) }
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) =
            each { it.onActivitySaveInstanceState(activity, outState) }

        override fun onActivityDestroyed(activity: Activity) = each { it.onActivityDestroyed(activity) }
    }

    /** The callbacks to register with the Application. */
    @JvmStatic
    fun callbacks(): Application.ActivityLifecycleCallbacks = hub
}
