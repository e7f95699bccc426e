/*
 * Watches activity creation across the app and reacts only to the template preview, template edit
 * and edit-complete screens, matched by their simple class names. For those screens it queues
 * one-shot idle work on AdsManager and asks the shared AdsShowImpl to run its counted interstitial
 * checks. When a check reports success, showAdForCallbacks reads VIP status again and opens a
 * popup ad through ShowPopupManager with a screen-specific id. All other lifecycle callbacks do
 * nothing.
 */
package com.pelvivia.pelvivia.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import androidx.fragment.app.FragmentActivity
import com.pelvivia.pelvivia.managers.ShowPopupManager
import com.pelvivia.pelvivia.ui.preview.TemplatePreViewV2Activity
import com.pelvivia.pelvivia.ui.save.EditCompleteShareActivity
import com.ixsatix.base.account.shadow.User
import com.ixsatix.focoplatform.utils.ReviewSettings
import com.ixsatix.mobads.core.callback.InterstitialAdCallback
import com.ixsatix.module.ttxs.photo.templateedit.module.home.ui.PhotoTemplateActivity
import com.ixsatix.module.ttxs.video.template.activities.NewTemplateEditActivity
import com.ixsatix.module.ttxs.video.template.templeTemplate.activity.Temple3DTemplateActivity
import com.ixsatix.shadowinterface.manager.ShadowManager

class AdsLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The match uses the simple name string. A subclass of a listed activity has a different
        // simple name and falls through. Any class that shares a listed simple name matches.
        val activityName = activity::class.java.simpleName

        when (activityName) {
            TemplatePreViewV2Activity::class.java.simpleName -> {
                // Only the preview screen gets idle work and no ad check here.
                runWhenIdle {
                    AdsManager.onTemplatePreviewIdle()
                }
            }

            Temple3DTemplateActivity::class.java.simpleName,
            NewTemplateEditActivity::class.java.simpleName,
            PhotoTemplateActivity::class.java.simpleName
                -> {
                // When isVipButNotShowAd is true, the edit screens skip the interstitial check
                // entirely, so the edit counter in AdsShowImpl does not advance either.
                if (!AdsManager.isVipButNotShowAd()) {
                    getAdsShowImpl().checkAndShowEditInterstitialAd(object : InterstitialAdCallback {
                        override fun onSuccess() {
                            // The safe cast gives null for an activity that is not a
                            // FragmentActivity, and that null is passed on to ShowPopupManager as
                            // is.
                            showAdForCallbacks(
                                activity as? FragmentActivity,
                                "Android-interstitial_ads_int-dialog"
                            )
                        }

                        // A failure is dropped: no popup, no retry and no log.
                        override fun onFailed(code: Int, t: String?) {
                        }
                    })
                }

                // The idle work is queued whether or not the ad check ran, so onTemplateEditIdle
                // fires on every edit-screen creation.
                runWhenIdle {
                    AdsManager.onTemplateEditIdle()
                }
            }

            EditCompleteShareActivity::class.java.simpleName -> {
                // This screen is gated by the "edit_complete" review setting rather than by VIP
                // status, and it queues no idle work.
                if (!ReviewSettings.isAdDisabled(
                        activity,
                        "edit_complete"
                    )
                ) {
                    getAdsShowImpl().checkAndShowEditDoneInterstitialAd(object : InterstitialAdCallback {
                        override fun onSuccess() {
                            showAdForCallbacks(
                                activity as? FragmentActivity,
                                "Android-interstitial_ads_export-dialog"
                            )
                        }

                        override fun onFailed(code: Int, t: String?) {
                        }
                    })
                }
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }


    /**
     * VIP status is read again when the callback fires, so a user who became VIP after the check
     * started sees no popup.
     */
    private fun showAdForCallbacks(activity: FragmentActivity?, adId: String) {
        val userBridge: User = ShadowManager.getUserBridge()
        if (!userBridge.isVip) {
            ShowPopupManager.instance.showAd(activity, adId)
        }
    }


    /**
     * Looper.myQueue() is the current thread's queue. onActivityCreated runs on the main thread,
     * so the action runs there after pending messages have drained.
     */
    private fun runWhenIdle(action: () -> Unit) {
        Looper.myQueue().addIdleHandler(IdleActionHandler(action))
    }

    // Runs the action once when the message queue becomes idle, then removes itself.
    private class IdleActionHandler(private val action: () -> Unit) : MessageQueue.IdleHandler {
        override fun queueIdle(): Boolean {
            action()
            // MessageQueue drops a handler that returns false. Returning true would rerun the
            // action on every idle period.
            return false
        }
    }
}
