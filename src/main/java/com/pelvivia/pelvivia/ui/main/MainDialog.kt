/*
 * Decides which dialog or page appears when the main screen opens, and which popup appears after
 * login. mainDialog starts a background fetch of the launch-home popup list and, in parallel,
 * checks for restore data on the IO dispatcher. If restore data exists, the restore dialog wins.
 * Otherwise, after a 500 ms delay, either the VIP page opens or the "after_launch_app" popup is
 * requested. Every delayed step and callback first checks that the activity is neither finishing
 * nor destroyed.
 */
package com.pelvivia.pelvivia.ui.main

import android.annotation.SuppressLint
import app.editor.draft.local.restore.dialog.helper.RestoreHelper
import com.pelvivia.pelvivia.cache.getCacheViewModel
import com.ixsatix.activepopup.network.PopupRepository
import com.ixsatix.shadowinterface.beans.popup.PopupBean
import com.ixsatix.activepopup.callback.PopupListListener
import com.ixsatix.activepopup.manager.ActivePopupManager
import com.ixsatix.activepopup.manager.PopupListener
import com.ixsatix.cache.getBooleanValue
import com.ixsatix.cache.putValue
import com.ixsatix.foundations.framework.analytics.AnalyticsHelper
import com.ixsatix.foundations.framework.ext.launchSafely
import com.ixsatix.foundations.sdk.thread.HandlerUtils
import com.ixsatix.shadowinterface.manager.ShadowManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 延迟检查是否需要自动打开Vip页，不需要时执行 [showVipDialog]
 */
@SuppressLint("CheckResult")
private fun checkVipPayDialog(mainActivity: MainActivity, showVipDialog: () -> Unit) {
    // The activity may be gone after the 500 ms delay, so the check below runs before any UI work.
    HandlerUtils.postDelayed(Runnable {
        if (mainActivity.isFinishing || mainActivity.isDestroyed) return@Runnable
        // VIP users never get the auto-opened page and go straight to the popup callback.
        if (ShadowManager.getUserBridge().isVip) {
            showVipDialog()
            return@Runnable
        }
        // The flag defaults to true and is cleared here, so the very first launch shows the popup
        // instead of the VIP page.
        val payDialogFirst = "payDialogFirst".getBooleanValue(true)
        if (payDialogFirst) {
            "payDialogFirst".putValue(false)
            showVipDialog()
            return@Runnable
        }
        val vipPopupTime = getCacheViewModel().vipPopupFrequencyLiveData.value ?: 0
        // A null or non-positive frequency turns off auto-opening entirely.
        if (vipPopupTime <= 0) {
            showVipDialog()
            return@Runnable
        }
        val lastPayDialogTime =
            getCacheViewModel().lastPayDialogTime
        // The frequency is in seconds and the timestamps are in milliseconds. For example, with a
        // frequency of 3600 and a last showing 2 h ago, 7,200,000 ≥ 3,600,000, so the page opens.
        if (System.currentTimeMillis() - lastPayDialogTime >= vipPopupTime * 1000) { //间隔大于vip弹窗时长，开屏展示vip页
            // Records the time before opening, so the interval restarts from this showing.
            getCacheViewModel().updateLastPayDialogTime()
            AnalyticsHelper.getInstance()
                .trackEvent("\u81ea\u52a8\u5524\u8d77", null, null, null, null, null)
            ShadowManager.getPlatformBridge().openUserVipPage(mainActivity)
        } else { // 间隔小于vip弹窗时长
            showVipDialog()
        }
    }, 500)
}

internal fun MainActivity.mainDialog() {
    // Runs independently and does not wait for the restore check.
    requestLaunchHomePopupInfo()
    launchSafely {
        val hasRestoreData = withContext(Dispatchers.IO) {
            RestoreHelper.hasRestoreData()
        }
        // With restore data present, neither the VIP page nor a launch popup is shown this time.
        if (hasRestoreData) {
            RestoreHelper.showRestoreDialog(this@mainDialog)

        } else {
            checkVipPayDialog(this@mainDialog) {
                requestAndShowPopupDialog("after_launch_app")
            }
        }
    }
}

private fun MainActivity.requestAndShowPopupDialog(type: String) {
    launchSafely {
        withContext(Dispatchers.IO) {
            // Requested off the main thread. The callback can arrive after the activity closes,
            // hence the guard at 81.
            ActivePopupManager.getInstance().requestPopup(
                this@requestAndShowPopupDialog,
                type,
                object : PopupListener {
                    override fun onSuccess(popupBean: PopupBean) {
                        if (isFinishing || isDestroyed) return
                        ActivePopupManager.getInstance()
                            .showPopup(this@requestAndShowPopupDialog, popupBean)
                    }

                    // A failed request simply shows no popup.
                    override fun onFailure() {

                    }
                })
        }
    }
}

/**
 * 请求启航数据
 */
private fun MainActivity.requestLaunchHomePopupInfo() {
    launchSafely {
        withContext(Dispatchers.IO) {
            ActivePopupManager
                .getInstance()
                .requestPopupList(
                    this@requestLaunchHomePopupInfo,
                    "launch_home",
                    ShadowManager.getUserBridge().userOrGuestId,
                    object : PopupListListener {
                        override fun onSuccess(list: List<PopupBean>) {
                            if (isFinishing || isDestroyed) return
                            // Stores the list without showing anything.
                            PopupRepository.savePopupList(list)
                        }

                        override fun onFailure() {
                        }
                    })
        }
    }
}

/**
 * 用户登录后请求并展示弹窗，Vip用户不展示
 */
internal fun MainActivity.handleLoginPopupDialog() {
    //Vip用户不展示启航对话框
    if (ShadowManager.getUserBridge().isVip) return
    // Reached only for non-VIP users.
    requestAndShowPopupDialog("after_login")
}
