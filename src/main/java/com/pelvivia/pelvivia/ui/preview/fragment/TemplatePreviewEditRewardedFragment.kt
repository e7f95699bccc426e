/*
 * Shows a rewarded-ad button that asks for storage permissions, plays a rewarded ad and opens the
 * editor once the reward is granted, plus a second button that opens the VIP page. Each step
 * funnels through loading, which swaps the button between its text and a progress indicator.
 * needShowAd is shared state between goEdit and loadAdAndWatch: a failed gotoEdit clears it so the
 * next tap retries the editor without another ad, and a successful one sets it back. Ad callbacks
 * check isAdded before touching the UI, because the callback may arrive after the fragment has
 * left its activity.
 */
package com.pelvivia.pelvivia.ui.preview.fragment

import android.Manifest
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ads.AdManagerHolder
import com.pelvivia.pelvivia.databinding.FragmentEditRewardedPreviewBinding
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper
import com.ixsatix.focoplatform.ext.isVideoTemplate
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents
import com.ixsatix.foundations.framework.toast.ToastUtils
import com.ixsatix.foundations.media.info.AnalyticsInfo
import com.ixsatix.mobads.rewarded.RewardBean
import com.ixsatix.mobads.show.AdsShow
import com.ixsatix.shadowinterface.beans.pre.IShowPreView
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.pelvivia.pelvivia.ads.isAdsEnabled

class TemplatePreviewEditRewardedFragment : EditFragment<FragmentEditRewardedPreviewBinding>() {

    /**
     * True means the next tap must go through an ad first; false means the ad was already rewarded
     * but opening the editor failed, so the reward is reused.
     */
    private var needShowAd = true

    override fun initView() {
        binding.editRewardedFreeRoot.setOnClickListener { // 激励广告
            try {
                // The non-null assertion throws when the fragment is detached, and the surrounding
                // catch swallows it so the tap does nothing.
                val rxPermissions = RxPermissions(activity!!)
                rxPermissions
                    .request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    .subscribe { granted ->
                        if (granted) {
                            // RxPermissions emits true here only when both read and write storage
                            // permissions are granted.
                            loadAdAndWatch()
                        } else {
                            ToastUtils.showToast(R.string.permission_hint)
                        }
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        binding.editRewardedVipTv.setOnClickListener {
            AnalyticsInfo.getInstance().setAll("", null, null, null, null, null)
            ShadowManager.getPlatformBridge().openUserVipPage(context)
        }
    }

    private fun loadAdAndWatch() {
        // With no preview to edit, the tap ends before the spinner is shown.
        val preView = showPreView ?: return
        AnalyticsEvents.trackMaterialClick(
            preView.templateId,
            preView.templateTitle,
            preView.videoTemplateUrl, if (preView.isVideoTemplate()) "" else ""
        )
        loading(true)
        // This is the retry path after a rewarded ad whose editor launch failed, so the user is
        // not made to watch a second ad.
        if (!needShowAd) {
            goEdit(preView)
            return
        }
        val activity = activity
        activity?.let {
            AdManagerHolder.adManager.loadSplashAd(
                it,
                object : AdsShow.RewardedShowCallback {
                    override fun onReward(reward: RewardBean) {
                        // The reward can arrive after the fragment is removed, and goEdit would
                        // then touch a binding that may no longer be valid.
                        if (!isAdded) return
                        goEdit(preView)
                    }

                    override fun onDismissed() {
                        if (!isAdded) return
                        loading(false)
                        // Closing the ad before the reward is reported under the fixed code -2000,
                        // using the same event id as real load failures.
                        GdDataWrapper.newWrapper()
                            .eventName("interface_call")
                            .eventId(29022)
                            .fill("interface_title", "")
                            .fill("interface_call_error_message", "(-2000) Ad not finished")
                            .result()
                            .track()
                    }

                    override fun onFailed(code: Int, msg: String) {
                        if (!isAdded) return
                        loading(false)
                        ToastUtils.showToast(R.string.load_ads_failed)

                        // The SDK code and message are joined as "(code) msg"; for example, code 3
                        // with message "no fill" becomes "(3) no fill".
                        GdDataWrapper.newWrapper()
                            .eventName("interface_call")
                            .eventId(29022)
                            .fill("interface_title", "")
                            .fill("interface_call_error_message", "($code) $msg")
                            .result()
                            .track()
                    }
                })
        }
    }

    private fun goEdit(preView: IShowPreView) {
        isAdsEnabled = true
        gotoEdit(preView,
            onSuccess = {
                loading(false)
                needShowAd = true
            },
            onFail = {
                needShowAd = false
                loading(false)
            })
    }

    private fun loading(loading: Boolean) {
        // Skipping when not added avoids using the view binding after the fragment's views may be
        // gone.
        if (!isAdded) return
        val root = binding.editRewardedFreeRoot
        val tv = binding.editRewardedFreeTv
        val progress = binding.editRewardedFreeProgress
        showEditLoading(root, tv, progress, loading)
    }
}
