/*
 * Shows an app-open ad whenever the whole process returns to the foreground, and keeps one ad
 * loaded in reserve. Activity callbacks record the latest started activity. Process lifecycle
 * events trigger a show attempt on start and a load on stop. The loaded ad, the showing flag and
 * the current activity are fields shared by the dispatcher callbacks and the lifecycle callbacks.
 */
package com.pelvivia.pelvivia.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.ixsatix.flutter.container.GDFlutterActivity
import com.ixsatix.foundations.sdk.thread.ThreadUtils
import com.ixsatix.mobads.AD
import com.ixsatix.mobads.openapp.OpenAppAdModel
import com.ixsatix.mobads.openapp.OpenAppAdsManager.OpenAppLoadCallback
import com.ixsatix.mobads.openapp.OpenAppAdsManager.OpenAppShowCallback
import com.ixsatix.mobads.openapp.OpenAppAdsRegistry

/**
 * 冷启动广告
 *
 */
class AppOpenManager private constructor(private val application: Application) :
    Application.ActivityLifecycleCallbacks, LifecycleEventObserver {
    private val TAG: String = "AppOpenManager"

    /** Inner variables.  */
    private var appOpenAd: OpenAppAdModel? = null
    private var loadCallback: OpenAppLoadCallback? = null
    private var currentActivity: Activity? = null
    private var isShowingAd = false

    companion object{
        /**
         * The instance is not kept here; it stays reachable because init registers it with the
         * application and with ProcessLifecycleOwner, so calling this twice registers two
         * managers.
         */
        fun start(application: Application){
            AppOpenManager(application)
        }
    }

    init {
        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    private fun logDebug(msg: String) {
        Log.d(TAG, msg)
    }

    /**
     * True only when an ad has been loaded and the ad model itself reports it as still available.
     */
    private val isAdAvailable: Boolean
        get() = appOpenAd?.isAvailable() == true

    private fun showAdIfReady() {
        // No attempt is made while the placement is off or while the started Flutter activity
        // shows the email verification route.
        if (!isOpenAppEnabled() || isOnEmailVerifyScreen) {
            return
        }

        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (isShowingAd || !isAdAvailable){
            logDebug("Can not show ad.")
            // When an ad is already on screen or none is ready, this triggers a load instead, so
            // the next foreground event has something to show.
            loadAd()
            return
        }

        logDebug("Will show ad.")
        // Nothing is shown if no activity is currently recorded.
        currentActivity?.let { activity->
            OpenAppAdsRegistry.getDispatcher().showAd(activity, appOpenAd!!, object : OpenAppShowCallback{
                override fun onShowSuccess() {
                    // The flag is set only after the dispatcher confirms the show, and it is
                    // cleared only in onClosed.
                    isShowingAd = true;
                }

                override fun onShowFailed(code: Int, msg: String) {
                }

                override fun onClosed() {
                    // Dropping the used ad before reloading matters because loadAd returns early
                    // while an available ad is held.
                    appOpenAd = null
                    isShowingAd = false
                    loadAd()
                }

            })
        }
    }

    private val isOnEmailVerifyScreen: Boolean
        get() = (currentActivity as? GDFlutterActivity)?.screenUrl == "/email_verify"

    fun loadAd() {
        if (!isOpenAppEnabled())   return

        getOpenAppId()?.let { id->
            // Do not load ad if there is an unused ad.
            if (isAdAvailable) {
                return
            }

            loadCallback = object : OpenAppLoadCallback{
                override fun onLoadSuccess(ad: OpenAppAdModel) {
                    // The loaded ad becomes the one the next showAdIfReady uses; load failures
                    // leave the previous value in place.
                    this@AppOpenManager.appOpenAd = ad;
                }

                override fun onLoadFailed(code: Int, msg: String) {
                }

            }

            // The ad is loaded with the Application context, so the load does not depend on any
            // activity being alive.
            OpenAppAdsRegistry.getDispatcher().loadAd(AD.AD_MOB, application, id, loadCallback!!)
        }
    }

    /** ActivityLifecycleCallback methods.  */
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        // The latest started activity becomes the one the ad is shown over.
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        // This clears the reference when any activity is destroyed, not only the recorded one.
        currentActivity = null
    }

    /** LifecycleObserver method that shows the app open ad when the app moves to foreground.  */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event === Lifecycle.Event.ON_START) {
            logDebug("onStart")
            // The show attempt runs 100 ms after the process start event and reads currentActivity
            // at that point.
            ThreadUtils.runDelayed({
                showAdIfReady()
            },100)
        } else if (event === Lifecycle.Event.ON_STOP) {
            logDebug("onStop")
            // Going to the background preloads an ad for the next return to the foreground.
            loadAd()
        }
    }
}
