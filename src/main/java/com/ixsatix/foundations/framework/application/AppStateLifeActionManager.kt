/*
 * Runs caller-supplied actions when a particular activity class reaches a particular lifecycle
 * state. Once registered on the Application, this object receives every activity lifecycle
 * callback and forwards it to runSubscribedActions with a state code. That method walks the
 * subscriber map and runs each action whose module matches the activity's canonical name and the
 * state code. After that pass, it drops the modules marked as one-shot.
 */
package com.ixsatix.foundations.framework.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import androidx.fragment.app.FragmentActivity
import com.ixsatix.foundations.sdk.core.ObjectUtils
import java.io.Serializable

/**
 * app状态的生命周期监听
 */
object AppStateLifeActionManager : Application.ActivityLifecycleCallbacks {
    private val TAG = "PhotoLifeActionManager"

    // 外部需要监听的列表，其中key:SubscribeModule 是监听的模型；value:Runnable，需要做什么动作都可以，自由控制
    private val subscribers: MutableMap<SubscribeModule, Runnable> = ArrayMap()

    /**
     * Synchronized on this object, so dispatches from different lifecycle callbacks never
     * interleave while the map is walked or pruned.
     */
    @Synchronized
    private fun runSubscribedActions(activity: Activity?, @SubscribeState state: Int) {
        // With no subscribers or a null activity there is nothing to match, so the method returns
        // before any work.
        if (ObjectUtils.isEmpty(subscribers) || activity == null) {
            return
        }
        val actName = activity.javaClass.canonicalName
        // 记录该次所有满足条件的模块
        val sameModules: MutableList<SubscribeModule> = ArrayList()
        for (module in subscribers.keys) {
            // A module matches only when its own actName is non-empty and equals the activity's
            // canonical name, ignoring case, and its state equals the dispatched code.
            if (module.equalsActName(actName) && module.equalsSubscribeState(state)) {
                val runnable = subscribers[module]
                runnable?.run()
                sameModules.add(module)
            }
        }
        // 唯一订阅需要去除
        val size = sameModules.size
        // One-shot modules are removed in a second pass instead of inside the first loop, so the
        // key iteration above is never altered mid-walk.
        for (i in 0 until size) {
            val module = sameModules[i]
            if (module.equalsActName(actName)
                && module.subscribeState == state
                && module.isSubscribeOnce
            ) {
                // Removal looks the key up through SubscribeModule.equals, which compares name and
                // state only.
                subscribers.remove(sameModules[i])
            }
        }
    }

    /**
     * Events are seen only after this call, but subscriptions made earlier are kept and start
     * firing once it runs.
     */
    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun subscribe(
        canonicalName: String?,
        @SubscribeState state: Int,
        action: Runnable,
        isSubscribeOnce: Boolean
    ) {
        val module =
            SubscribeModule(canonicalName, state, isSubscribeOnce)
        subscribers[module] = action
    }

    fun subscribeActivity(
        actClass: Class<out FragmentActivity>,
        @SubscribeState state: Int,
        action: Runnable
    ) {
        // Activity subscriptions made here are never one-shot, so the action runs every time that
        // activity reaches the state.
        subscribe(actClass.canonicalName, state, action, false)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        runSubscribedActions(activity, 1)
    }

    override fun onActivityStarted(activity: Activity) {
        runSubscribedActions(activity, 2)
    }

    override fun onActivityResumed(activity: Activity) {
        runSubscribedActions(activity, 3)
    }

    override fun onActivityPaused(activity: Activity) {
        runSubscribedActions(activity, 4)
    }

    override fun onActivityStopped(activity: Activity) {
        runSubscribedActions(activity, 5)
    }

    /**
     * No state code is dispatched here, so subscribers cannot observe instance-state saving.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Do nothing
    }

    override fun onActivityDestroyed(activity: Activity) {
        runSubscribedActions(activity, 6)
    }

    // 是Activity的生命周期监听模型
    class SubscribeModule(
        var actName: String?,
        @field:SubscribeState var subscribeState: Int,
        var isSubscribeOnce: Boolean // 是否只监听一次
    ) : Serializable {

        /**
         * Two modules are equal when name and state match, whatever their one-shot flag. A
         * non-module argument falls back to identity comparison.
         */
        override fun equals(other: Any?): Boolean {
            if (null == other || other !is SubscribeModule) {
                return super.equals(other)
            }
            return (equalsActName(other.actName)
                    && equalsSubscribeState(other.subscribeState))
        }

        override fun hashCode(): Int {
            return 31 * (actName?.length ?: 0) + subscribeState
        }

        fun equalsActName(otherActName: String?): Boolean {
            // A null or empty actName never matches anything, not even another null name.
            return !TextUtils.isEmpty(actName) && actName.equals(otherActName, ignoreCase = true)
        }

        fun equalsSubscribeState(@SubscribeState otherSubscribeState: Int): Boolean {
            return subscribeState == otherSubscribeState
        }
    }

    // 订阅的生命周期状态：1 onCreate，2 onStart，3 onResume，4 onPause，5 onStop，6 onDestroy
    @Retention(AnnotationRetention.RUNTIME)
    annotation class SubscribeState
}
