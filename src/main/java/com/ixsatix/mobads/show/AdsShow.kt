/*
 * Creates AdMob banner views and loads and then shows AdMob rewarded and interstitial ads through
 * the registries' dispatchers. Each load method can post a timeout runnable on a main-thread
 * Handler. A one-element flag is shared between that runnable and the load listener. Whichever
 * comes first wins: a load result removes the pending timeout, and once the timeout has fired,
 * later load results are dropped. All result callbacks are optional and are skipped when null.
 */
package com.ixsatix.mobads.show

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.mobads.AD
import com.ixsatix.mobads.banner.BannerAdListener
import com.ixsatix.mobads.banner.BannerAdView
import com.ixsatix.mobads.interstitial.InterstitialAdModel
import com.ixsatix.mobads.interstitial.InterstitialAdsManager
import com.ixsatix.mobads.interstitial.InterstitialListenerAdapter
import com.ixsatix.mobads.interstitial.InterstitialManagerRegistry
import com.ixsatix.mobads.rewarded.RewardBean
import com.ixsatix.mobads.rewarded.RewardedAd
import com.ixsatix.mobads.rewarded.RewardedAdsManager
import com.ixsatix.mobads.rewarded.RewardedAdsRegistry
import com.ixsatix.mobads.rewarded.RewardedCallbackAdapter
import com.ixsatix.mobads.rewarded.RewardedListener

/**
 * 广告展示管理类，提供广告展示的统一入口。
 *
 * 支持 AdMob 激励视频和插屏广告的加载与展示，
 * 以及 AdMob Banner 广告的创建。
 *
 */
open class AdsShow {
    private val tag = "AdsShow"

    /**
     * For rewarded ads, onFailed covers a timeout, a load failure or a show failure. onReward and
     * onDismissed are only sent when the ad closes.
     */
    interface RewardedShowCallback {
        fun onFailed(code: Int, message: String)
        fun onReward(reward: RewardBean)
        fun onDismissed()
    }

    /**
     * onLoaded is sent just before the interstitial is shown. There is no callback for closing or
     * for a show failure.
     */
    interface InterstitialShowCallback {
        fun onLoaded()
        fun onFailed(code: Int, message: String)
    }

    /**
     * Returns the same main-looper handler that posted the timeout, so the listeners can cancel
     * that runnable.
     */
    protected fun handler(): Handler = mainHandler

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 创建 AdMob Banner 广告 View
     */
    fun createBannerView(
        activity: Activity,
        adUnitId: String,
        type: String,
        heightDp: Int,
        listener: BannerAdListener?,
    ): View {
        // When no listener is given, an empty BannerAdListener is used, so the view always has a
        // non-null listener.
        val adView = BannerAdView(activity).apply {
            adSize = type
            this.adUnitId = adUnitId
            adListener = listener ?: object : BannerAdListener {}
        }
        val resources = activity.resources
        // The height is converted from dp to pixels by the screen density and truncated. For
        // example, 50 dp at density 2.0 gives 100 px.
        val heightPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, heightDp.toFloat(), resources.displayMetrics,
        ).toInt()
        // The banner fills the width, takes the fixed pixel height and is centered; this assumes a
        // FrameLayout parent.
        adView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx).apply {
            gravity = Gravity.CENTER
        }
        // Loading starts before the view is attached. The caller must add the returned view to a
        // layout.
        adView.loadAd(AD.AD_MOB)
        return adView
    }

    /**
     * 加载并展示AdMob激励视频广告
     *
     * @param activity               当前Activity
     * @param adUnitId               广告单元ID
     * @param callback               展示结果回调
     * @param loadTimeoutMs          加载超时时间（毫秒），<=0 表示不设置超时
     * @param mediationPlacementsIds mediation 占位符列表
     */
    fun loadAndShowRewardedAd(
        activity: Activity,
        adUnitId: String,
        callback: RewardedShowCallback?,
        loadTimeoutMs: Long,
        mediationPlacementsIds: List<String>,
    ) {
        // The flag is only set by the timeout runnable. Both listener methods read it to ignore
        // results that arrive too late.
        val timeoutFlag = booleanArrayOf(false)
        val timeoutRunnable = object : Runnable {
            override fun run() {
                timeoutFlag[0] = true
                callback?.onFailed(AdsShowErrors.TIMEOUT_CODE, "load ads time out")
                Log.d(tag, "loadAndShowRewardedAd load ads time out")
            }
        }
        // With a value of 0 or less, nothing is posted and the later removeCallbacks calls do
        // nothing. With 5000, onFailed(TIMEOUT_CODE) is sent after 5 s unless a load result
        // arrives first.
        if (loadTimeoutMs > 0L) {
            mainHandler.postDelayed(timeoutRunnable, loadTimeoutMs)
        }
        val dispatcher = RewardedAdsRegistry.getDispatcher()
        dispatcher.loadAd(
            AD.AD_MOB,
            activity,
            adUnitId,
            object : RewardedListener {
                override fun onLoadSuccess(manager: RewardedAdsManager, ad: RewardedAd) {
                    // After a timeout, an ad that loads late is neither shown nor reported.
                    if (timeoutFlag[0]) {
                        return
                    }
                    handler().removeCallbacks(timeoutRunnable)
                    // The reward is held until the ad closes, so the caller gets either onReward
                    // or onDismissed, not both.
                    var pendingReward: RewardBean? = null
                    manager.showAd(activity, ad, object : RewardedCallbackAdapter() {
                        override fun onShowFailed(errorCode: Int, msg: String) {
                            callback?.onFailed(errorCode, msg)
                        }

                        override fun onReward(rewardBean: RewardBean) {
                            pendingReward = rewardBean
                        }

                        override fun onClosed() {
                            // If the user closed the ad without earning a reward, or there is no
                            // callback, onDismissed is sent or nothing happens.
                            if (pendingReward != null && callback != null) {
                                callback.onReward(pendingReward!!)
                            } else {
                                callback?.onDismissed()
                            }
                        }
                    })
                }

                override fun onLoadFailed(manager: RewardedAdsManager, errorCode: Int, msg: String) {
                    // A failure after the timeout is dropped, because onFailed has already been
                    // sent with TIMEOUT_CODE.
                    if (timeoutFlag[0]) {
                        return
                    }
                    handler().removeCallbacks(timeoutRunnable)
                    callback?.onFailed(errorCode, msg)
                }
            },
            mediationPlacementsIds,
        )
    }

    /**
     * 加载并展示AdMob插屏广告
     *
     * @param adUnitId               广告单元ID
     * @param callback               展示结果回调
     * @param loadTimeoutMs          加载超时时间（毫秒），<=0 表示不设置超时
     * @param mediationPlacementsIds mediation 占位符列表
     */
    fun loadAndShowInterstitialAd(
        adUnitId: String,
        callback: InterstitialShowCallback?,
        loadTimeoutMs: Long,
        mediationPlacementsIds: List<String>,
    ) {
        val timeoutFlag = booleanArrayOf(false)
        val timeoutRunnable = object : Runnable {
            override fun run() {
                timeoutFlag[0] = true
                callback?.onFailed(AdsShowErrors.TIMEOUT_CODE, "load ads time out")
                Log.d(tag, "loadAndShowInterstitialAd load ads time out")
            }
        }
        if (loadTimeoutMs > 0L) {
            mainHandler.postDelayed(timeoutRunnable, loadTimeoutMs)
        }
        val dispatcher = InterstitialManagerRegistry.dispatcher
        // Loading uses the application context rather than an Activity, and showAd takes only the
        // model.
        dispatcher.loadAdsWithListener(
            AD.AD_MOB,
            IxsatixApplication.getContext(),
            adUnitId,
            object : InterstitialListenerAdapter() {
                override fun onAdLoaded(manager: InterstitialAdsManager, model: InterstitialAdModel) {
                    if (timeoutFlag[0]) {
                        return
                    }
                    handler().removeCallbacks(timeoutRunnable)
                    callback?.onLoaded()
                    manager.showAd(model)
                }

                // Here the manager may be null, unlike in onAdLoaded. Unlike the rewarded path,
                // the callback runs before the timeout is removed.
                override fun onAdFailed(manager: InterstitialAdsManager?, errorCode: Int, msg: String) {
                    if (timeoutFlag[0]) {
                        return
                    }
                    callback?.onFailed(errorCode, msg)
                    handler().removeCallbacks(timeoutRunnable)
                }
            },
            mediationPlacementsIds,
        )
    }
}
