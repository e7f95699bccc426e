/*
 * Main screen that hosts three tabs in one container. It switches tabs by hiding every visible
 * fragment and then adding or showing the chosen one. The tab index comes from the "tab" intent
 * extra on start and on new intents, from saved state after recreation, or from clicks; currentTab
 * is saved under "nowShowIndex". On start it also checks for in-app updates, listens for login
 * changes and requests a launch popup. If that popup request fails, a throttled VIP page check
 * runs one second later. Pressing back twice exits the process.
 */
package com.pelvivia.pelvivia.ui.main

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.cache.CacheViewModelAccess
import com.pelvivia.pelvivia.databinding.ActivityMainBinding
import com.pelvivia.pelvivia.ui.apptemplate.AppTemplateFragment
import com.pelvivia.pelvivia.ui.home.Home2Fragment
import com.ixsatix.activepopup.manager.PopupManager
import com.ixsatix.focoplatform.base.FocoViewBindingActivity
import com.ixsatix.focoplatform.managers.event.EventManager
import com.ixsatix.focoplatform.managers.event.registerEvent
import com.ixsatix.focoplatform.ext.transparentStatusBar
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.toast.ToastUtils
import com.ixsatix.foundations.media.info.AnalyticsInfo
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.thread.ThreadUtils
import com.ixsatix.googleplaycore.update.UpdateHandle
import com.ixsatix.googleplaycore.update.checkInAppUpdate
import com.ixsatix.googleplaycore.update.onUpdateActivityResult
import com.ixsatix.shadowinterface.beans.popup.PopupBean
import com.ixsatix.shadowinterface.listener.GDMPopupRequestCallback
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.idlefish.flutterboost.containers.FlutterFragment
import kotlin.system.exitProcess

class MainActivity : FocoViewBindingActivity<ActivityMainBinding>(),
    EventManager.LoginStateListener {

    /**
     * Kept so that onActivityResult can forward update results; it is cleared in onDestroy.
     */
    private var updateManager: UpdateHandle? = null
    /**
     * Starts at 0, so the first back press is always far more than 2.5 seconds after it and only
     * shows the toast.
     */
    private var lastBackPressTime: Long = 0L
    /**
     * Created once per activity instance. selectTab uses a fragment already restored under the same
     * tag before these instances to decide between add and show.
     */
    private val tabInfos by lazy {
        arrayListOf(
            TabInfo("HomeFragment", "Home", Home2Fragment()),
            TabInfo("AppTemplateFragment", "AppTemplate", AppTemplateFragment()),
            TabInfo(
                "MeFragment", "Me", FlutterFragment.NewEngineFragmentBuilder()
                    .url("/me")
                    .build()
            )
        )
    }
    /**
     * Index order must match tabInfos, because the same index selects both the highlighted view
     * and the fragment.
     */
    private val tabViews by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        arrayListOf(
            binding.tabHome,
            binding.tabAppTemplate,
            binding.tabMe
        )
    }
    /**
     * -1 means nothing is selected yet, so the first selectTab call never returns early.
     */
    private var currentTab = -1

    private fun selectTab(tabIndex: Int) {
        var selectedIndex: Int = tabIndex

        // Out-of-range indexes fall back to the first tab
        if (tabInfos.size - 1 < tabIndex) {
            Logger.log("javaClass", "index =$tabIndex , maxSize = ${tabInfos.size -1}")
            selectedIndex = 0
        }

        // A repeated click on the current tab does nothing.
        if (currentTab == selectedIndex) return

        currentTab = selectedIndex

        tabViews.forEachIndexed { index, view ->
            view.isSelected = selectedIndex == index
        }

        val tabInfo = tabInfos[selectedIndex]
        // After recreation, the fragment manager restores fragments under their tags, so a
        // restored instance is used instead of the new one from tabInfos.
        val fragment = supportFragmentManager.findFragmentByTag(tabInfo.id) ?: tabInfo.fragment
        val transaction = supportFragmentManager.beginTransaction()

        // Hides every visible fragment in the manager, not only tab fragments, and notifies those
        // that implement FragmentHideListener.
        val fragments = supportFragmentManager.fragments
        fragments.forEach {
            if (!it.isHidden) {
                transaction.hide(it)
                (it as? FragmentHideListener)?.onFragmentHide(true)
            }
        }
        // Adding a fragment that is already present would fail, so a known fragment is only shown.
        if (!supportFragmentManager.fragments.contains(fragment)) {
            transaction.add(R.id.tab_content, fragment, tabInfo.id)
        } else {
            transaction.show(fragment)
        }
        (fragment as? FragmentHideListener)?.onFragmentHide(false)
        // The commit is asynchronous and allowed after state is saved, so a switch made at that
        // point may be lost on recreation.
        transaction.commitAllowingStateLoss()

    }

    private fun handleTabIntent(intent: Intent?) {
        var tabIdx = 0
        try {
            // For example, "2" selects the Me tab and "5" falls back to Home in selectTab. A value
            // such as "abc" throws NumberFormatException and keeps 0.
            tabIdx = intent?.getStringExtra("tab")?.toInt() ?: 0
        } catch (e: Exception) {
            // an unparsable tab index keeps the first tab
        }
        selectTab(tabIdx)
    }

    
    private fun requestPopup(popupScene: String, scheduleOnFailure: Boolean) {
        PopupManager.getInstance().requestPopup(
            this,
            popupScene,
            object : GDMPopupRequestCallback {
                override fun onRequestFailure() {
                    // Only the launch request passes true; a failed after-login request schedules
                    // nothing.
                    if (!scheduleOnFailure) return
                    scheduleVipPageCheck()
                }

                override fun onRequestSuccess(popup: PopupBean) {
                    // The callback can arrive after the activity has closed, so the popup is shown
                    // only while it is still alive.
                    if (!isFinishing && !isDestroyed) {
                        PopupManager.getInstance().showPopup(this@MainActivity, popup)
                    }
                }
            },
        )
    }

    private fun checkVipStatus() {
        
        // The condition is always true, so the after-login popup is never requested
        if (ShadowManager.getUserBridge().isVip == true || true) return

        requestPopup("after_login", false)
    }

    

    private fun scheduleVipPageCheck() {
        ThreadUtils.postDelayed({
            if (isFinishing || isDestroyed) return@postDelayed

            // A null, zero or negative frequency disables the automatic VIP page.
            val minTime = CacheViewModelAccess.getCacheViewModel().getVipPopupFrequencyLiveData().value ?: 0L
            
            if (minTime <= 0L) return@postDelayed

            // The interval is stored in seconds
            val lastPopupTime = CacheViewModelAccess.getCacheViewModel().getVipPopupLastShowTime()
            // For example, with a frequency of 3600 and the last show 30 minutes ago, 1,800,000 ms
            // is less than 3,600,000 ms, so nothing opens.
            if (System.currentTimeMillis() - lastPopupTime >= minTime * 1000) {
                
                // The time is saved before the page opens, so the next interval is measured from
                // this show.
                CacheViewModelAccess.getCacheViewModel().saveVipPopupLastShowTime()
                AnalyticsInfo.getInstance().setAll("自动唤起", null, null, null, null, null)
                ShadowManager.getPlatformBridge().openUserVipPage(this@MainActivity)
            }
        }, 1000L)
    }

    override fun onContentReady() {
        transparentStatusBar(true)
        updateManager = checkInAppUpdate()
        // Selects the initial tab from the launching intent before click listeners exist.
        handleTabIntent(intent)

        
        tabViews.forEachIndexed { index, view ->
            view.setOnClickListener {
                selectTab(index)
            }
        }

        // Registers this activity for onLoginStateChange.
        registerEvent(this)

        requestPopup("after_launch_app", true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach the update handle only while it exists; after onDestroy they go only to
        // super.
        updateManager?.let {
            onUpdateActivityResult(it, requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        updateManager = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-down event counts, so a press-and-release is one press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            
            // A second back press within 2.5 seconds exits the app
            if (System.currentTimeMillis() - lastBackPressTime <= 2500) {
                finish()
                // Ends the whole process, not just this activity.
                exitProcess(0)
            } else {
                ToastUtils.show(IxsatixApplication.getContext(), R.string.main_exit_app)
                lastBackPressTime = System.currentTimeMillis()
                // Consumed, so the first press neither finishes the activity nor reaches super.
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onLoginStateChange(isLogin: Boolean) {
        if (isLogin) {
            checkVipStatus()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleTabIntent(intent)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState?.let {
            // Applies the tab saved in onSaveInstanceState; when it matches currentTab, selectTab
            // returns early.
            selectTab(it.getInt("nowShowIndex", 0))
        }
    }

    override fun onResume() {
        super.onResume()

        
        // Returning false runs the clear once per resume, after the queue has drained.
        Looper.myQueue().addIdleHandler {
            com.ixsatix.googleplaybilling.GooglePayHelper.clear()
            false
        }

        AnalyticsInfo.getInstance().reset()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("nowShowIndex", currentTab)
    }

}
