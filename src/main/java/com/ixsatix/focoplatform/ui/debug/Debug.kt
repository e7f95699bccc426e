/*
 * Installs, in debug mode only, a hidden gesture on each created activity except splash, launcher
 * and environment-switch screens. The window callback is wrapped so that three multi-finger
 * releases within one second open the "/debug" Flutter page. The three release times live in one
 * file-level array shared by every hooked activity. That array is reset whenever an activity is
 * hooked or the page opens.
 */
package com.ixsatix.focoplatform.ui.debug

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.view.WindowCallbackWrapper
import com.ixsatix.flutter.router.FlutterRouter
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.foundations.framework.toast.ToastHelper

private val tapTimes = LongArray(3)

// 1秒内连续三次多指抬起时打开调试页
@SuppressLint("ClickableViewAccessibility")
private fun hookWindowCallback(activity: Activity) {
    clearTapTimes()
    val callback = activity.window?.callback
    activity.window?.callback = object : WindowCallbackWrapper(callback) {
        @SuppressLint("RestrictedApi")
        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_POINTER_UP -> {
                    // Shifts the window left and puts the newest time last, e.g. releases at 5000,
                    // 5400 and 5900 ms give [5000, 5400, 5900]; the span of 900 is within 1000, so
                    // the page opens.
                    System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.size - 1)
                    tapTimes[tapTimes.size - 1] = SystemClock.uptimeMillis()
                    // tapTimes[0] > 0 means three releases have been seen since the last reset.
                    if (tapTimes[0] > 0 && tapTimes[2] - tapTimes[0] <= 1000) {
                        ToastHelper.show("触发debug开关")
                        FlutterRouter.open(activity, "/debug")
                        clearTapTimes()
                    }
                }
            }
            // Every event still reaches the wrapped callback, so the gesture never blocks normal
            // touch handling.
            return super.dispatchTouchEvent(event)
        }
    }
}

fun Application.insertDebugSwitch() {
    val environmentManger = EnvironmentManager.getInstance()
    if (!environmentManger.isDebugMode()) return
    registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            val name = activity.javaClass.name

            if (name.contains("SplashActivity") || name.contains("LauncherActivity") || name.contains("SwitchEnvActivity")) return
            hookWindowCallback(activity)
        }

        override fun onActivityStarted(activity: Activity) = Unit

        override fun onActivityResumed(activity: Activity) = Unit

        override fun onActivityPaused(activity: Activity) = Unit

        override fun onActivityStopped(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        override fun onActivityDestroyed(activity: Activity) = Unit
    })
}

private fun clearTapTimes() {
    tapTimes.forEachIndexed { index, _ -> tapTimes[index] = 0 }
}
