/*
 * Routes activity creation to ad calls. When an activity is created, its class simple name picks
 * which ad methods run. Most calls are deferred through a one-shot idle handler on the current
 * thread's message queue, so they run once the queue has no pending messages. Only
 * onActivityCreated acts; the other lifecycle hooks are empty.
 */
package com.pelvivia.pelvivia.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import com.pelvivia.pelvivia.ui.main.MainActivity
import com.pelvivia.pelvivia.ui.preview.TemplatePreViewV2Activity
import com.ixsatix.focoplatform.utils.updateReviewCountAndShowReview

class AdLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * Adapts a lambda to MessageQueue.IdleHandler so that scheduleOnIdle can queue plain lambdas.
     */
    private class IdleCallbackHandler(private val callback: () -> Unit) : MessageQueue.IdleHandler {
        override fun queueIdle(): Boolean {
            callback()
            return false // 只执行一次，返回 false 表示不再保留
        }
    }



    /**
     * Looper.myQueue() needs a Looper on the calling thread; activity lifecycle callbacks run on
     * the main thread, which has one.
     */
    private fun scheduleOnIdle(action: () -> Unit) {
        Looper.myQueue().addIdleHandler(IdleCallbackHandler(action))
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        if (activity != null) {
            val clazz = activity.javaClass

            // Activities are matched by simple class name, not by type, so a class with the same
            // simple name in another package matches too. The later branches compare against
            // string literals.
            if (activity.javaClass.simpleName == MainActivity::class.java.simpleName) {
                scheduleOnIdle {
                    showPreviewNativeAd()
                }
            } else if (clazz.simpleName == TemplatePreViewV2Activity::class.java.simpleName) {
                scheduleOnIdle {
                    showRewardedAd()
                    showEditInterstitialAd()
                }
            } else if (
                clazz.simpleName == "Temple3DTemplateActivity"
                || clazz.simpleName == "NewTemplateEditActivity"
                || clazz.simpleName == "PhotoTemplateActivity"
            ) {
                // This interstitial call runs at once, before the idle-deferred call below.
                if (!isAdsEnabled) {
                    AdManagerHolder.adManager.showInterstitialAd()
                }
                scheduleOnIdle {
                    showEditDoneInterstitialAd()
                }
            } else if (clazz.simpleName == "EditCompleteShareActivity") {
                // The feed ad is shown only when the review helper returns false for the
                // "edit_complete" key. This branch is not deferred to idle.
                if(!activity.updateReviewCountAndShowReview("edit_complete")){
                    AdManagerHolder.adManager.showFeedAd()
                }
            }
        }
    }

    override fun onActivityStarted(activity: Activity?) {
    }

    override fun onActivityResumed(activity: Activity?) {
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityStopped(activity: Activity?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }
}
