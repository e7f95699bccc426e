/*
 * Hosts the member tab and, on every resume, places either VipProFragment for VIP users or a web
 * rights page for everyone else in the container. It also restyles the menu bar to match. The menu
 * bar's left button opens the personal center. The right button clears a cached red-dot flag and
 * opens the purchased-templates route, asking for login first if needed. Pay and user-info events
 * refresh the VIP fragment's data.
 */
package com.pelvivia.pelvivia.ui.pro

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import base.web.host.config.url.api.RecognizeResult
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.databinding.FragmentProBinding
import com.pelvivia.pelvivia.managers.ShowPopupManager
import com.pelvivia.pelvivia.ui.me.MeActivity
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper
import com.ixsatix.base.account.shadow.GDMAccountCallbackListener
import com.ixsatix.cache.getBooleanValue
import com.ixsatix.cache.putValue
import com.ixsatix.flutter.router2.open
import com.ixsatix.focoplatform.base.FocoViewBindingFragment
import com.ixsatix.focoplatform.managers.event.EventManager
import com.ixsatix.focoplatform.managers.event.registerEvent
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.common.bean.item.DescriptionItem as PayResultEvent
import com.ixsatix.module.ttxs.webview.web.webfragment.MyWebFragment
import com.ixsatix.shadowinterface.manager.ShadowManager

class ProFragment : FocoViewBindingFragment<FragmentProBinding>(), EventManager.PayListener, EventManager.UserInfoListener {
    /**
     * Lazy, so one web page instance is created and reused each time the non-VIP branch replaces
     * the container.
     */
    private val webviewFragment: MyWebFragment by lazy {
        MyWebFragment.newInstance(
            RecognizeResult.getInstance().getWebUrl("foco-design", "foco-design/rights.html"),
            "", false, false
        )
    }
    private val vipProFragment by lazy {
        VipProFragment()
    }
    /**
     * Does nothing when the menu bar's layout params are not RelativeLayout params.
     */
    private fun changeMenuBarLP(mTop: Int){
        (binding.menuBar.vgMenuBar.layoutParams as? RelativeLayout.LayoutParams)?.topMargin = mTop
    }

    override fun onInitView() {
        super.onInitView()
        // Registers this fragment, which implements both the pay and user-info listeners, with the
        // event manager.
        registerEvent(this,this)
        initListener()
        showFirstRushDialog()
    }

    private fun initListener() {
        binding.menuBar.ivMenuLeft.setOnClickListener{
            //启动个人中心页面
            context?.startActivity(Intent(context, MeActivity::class.java))
        }
        binding.menuBar.ivMenuRight.setOnClickListener {
            "key_red_point_pro_menu".putValue(false)
            onChangeRedPointState()
            GdDataWrapper.newWrapper().eventName("button_click").eventId(29018).fill("button_source",
                "会员身份页-已购").result().track()
            // Logged-out users see the login page, and the route opens only from onSuccess; a
            // login error is ignored.
            if( !ShadowManager.getUserBridge().isLogin()){
                ShadowManager.getUserBridge().openLoginPage(requireActivity(), object :GDMAccountCallbackListener{
                    override fun onSuccess() {
                        context?.let {
                            it.open("/purchasedTemplates")
                        }
                    }
                    override fun onError(code: Int, msg: String) {

                    }
                }, hashMapOf<String, Any>("from" to "其他"))

            }else{
                context?.let {
                    it.open("/purchasedTemplates")
                }
            }

        }
    }

    private fun onChangeRedPointState() {
        // The flag defaults to false, so the dot stays hidden until something stores true under
        // this key.
        binding.menuBar.viewSinglePurchased.visibility = if (!"key_red_point_pro_menu".getBooleanValue(false)) View.GONE else View.VISIBLE
    }

    private fun onSwitchFragment() {
        val statusHeight = DensityUtils.getStatusBarHeight(context)
        // VIP: the status bar view is hidden, and the transparent menu bar gets a top margin equal
        // to the status bar height. Otherwise the view is shown, the margin is reset to 0 and the
        // bar is white.
        if (ShadowManager.getUserBridge().isVip) {
            binding.statusBarView.visibility = View.GONE
            binding.menuBar.vgMenuBar.setBackgroundColor(Color.TRANSPARENT)
            changeMenuBarLP(statusHeight)
            childFragmentManager
                .beginTransaction()
                .replace(R.id.container, vipProFragment).commit()
        } else {
            binding.statusBarView.visibility = View.VISIBLE
            changeMenuBarLP(0)
            binding.menuBar.vgMenuBar.setBackgroundColor(Color.WHITE)
            childFragmentManager.beginTransaction().apply {
                replace(R.id.container, webviewFragment)
            }.commit()
        }
    }

    /**
     * 展示首次开通会员弹窗
     */
    private fun showFirstRushDialog() {
        // Only non-VIP users get the membership popup, and only at view init, not on later
        // resumes.
        if (!ShadowManager.getUserBridge().isVip) {
            ShowPopupManager.getInstance().showPopup(activity, "Android-privilege-dialog")
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-checked on every resume, so a user who becomes VIP elsewhere sees the VIP page on
        // return.
        onSwitchFragment()
        onChangeRedPointState()
    }

    override fun onPay(isPay: Boolean, result: PayResultEvent) {
        // Called whether or not isPay is true; onUpdateUI itself returns unless the VIP fragment
        // is added.
        vipProFragment.onUpdateUI()
    }

    override fun onUserInfoUpdate() {
        vipProFragment.onUpdateUI()
    }
}
