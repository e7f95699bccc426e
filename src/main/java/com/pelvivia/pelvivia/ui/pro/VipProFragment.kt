/*
 * Shows a VIP user's ID and expiry date, with buttons to copy the ID and open the renewal page.
 * initData fills the views at view init and again whenever ProFragment calls onUpdateUI. The page
 * is tracked both on resume and on becoming visible.
 */
package com.pelvivia.pelvivia.ui.pro

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.analytics.event.AnalyticsTracker
import com.pelvivia.pelvivia.databinding.FragmentVipProBinding
import com.ixsatix.focoplatform.base.FocoViewBindingFragment
import com.ixsatix.focoplatform.utils.shape.shape
import com.ixsatix.flutter.router2.open
import com.ixsatix.foundations.framework.manager.WindSharedInfoManager
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.ixsatix.video.clip.edit.formatDate

class VipProFragment : FocoViewBindingFragment<FragmentVipProBinding>() {
    /**
     * Holds the last ID shown; the copy button copies it, and it stays empty until initData runs
     * for a VIP.
     */
    private var id = ""

    private fun initData() {
        // For non-VIP users, returns early and leaves any earlier text unchanged.
        if (!ShadowManager.getUserBridge().isVip) {
            return
        }

        id = ShadowManager.getUserBridge().userId.toString()
        // expired_at is in seconds and is scaled to milliseconds, so 1,000 becomes 1,000,000; a
        // missing value stays 0.
        val expireTime: Long = (ShadowManager.getUserBridge().loginInfo?.expired_at?: 0) * 1000

        binding.tvProId.text = "ID:$id"

        binding.root.background = shape(-1).setSolidColor(R.color.gray_f8f8f8).createDrawable()

        // 有效期
        if (expireTime != 0L) {
            // A zero expiry leaves this field as it was.
            binding.tvExpireOnValue.text = expireTime.formatDate().toString()
        }
    }

    private fun initListener() {
        binding.btnCopy.setOnClickListener {
            copyText(id)
        }
        binding.btnRenew.setOnClickListener {
            WindSharedInfoManager.getInstance().trackEvent("会员身份页-续费")
            context.open("foco-design/member.html?hide_topbar=1&hide_topbar_right=1&hide_statusbar=1")
        }
    }

    private fun copyText(text: String) {
        try {
            val clipboardManager = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.setPrimaryClip(ClipData.newPlainText("proId", text))
            ToastHelper.show(requireContext().getString(R.string.copy_successfully))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hide and show do not trigger onResume, so the page is tracked here too.
        if (!hidden){
            AnalyticsTracker.pageVisit("会员身份页")
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.pageVisit("会员身份页")
    }

    override fun onInitView() {
        super.onInitView()
        initData()
        initListener()
    }

    fun onUpdateUI() {
        // ProFragment forwards events even when this fragment is not attached, so the refresh runs
        // only while it is added.
        if (isAdded) {
            initData()
        }
    }
}
