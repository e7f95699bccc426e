/*
 * Hosts the purchased-template list fragment and fades the title bar as the list scrolls. The
 * fragment reports scroll deltas through ScrollListener. The activity sums them and blends the
 * title background from white toward light gray over the first 50dp. Either back control finishes
 * the page, and a page view is tracked on each start.
 */
package com.pelvivia.pelvivia.ui.template

import android.graphics.Color
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.databinding.ActivityPurchasedTemplateListBinding
import com.pelvivia.pelvivia.utils.ColorUtil
import com.pelvivia.pelvivia.analytics.event.AnalyticsTracker
import com.ixsatix.focoplatform.base.FocoViewBindingActivity
import com.ixsatix.focoplatform.ext.transparentStatusBar
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils

class PurchasedTemplateListActivity : FocoViewBindingActivity<ActivityPurchasedTemplateListBinding>(), ScrollListener {

    /**
     * 列表累计的纵向滚动距离(px)
     */
    private var scrollOffset = 0

    override fun onContentReady() {
        super.onContentReady()
        transparentStatusBar(true, 0.2f)
        initListener()
        // commitAllowingStateLoss lets the replace go through even if the activity state has
        // already been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, PurchasedTemplateListFragment()).commitAllowingStateLoss()
    }

    private fun initListener() {
        binding.ivClose.setOnClickListener {
            finish()
        }
        binding.tvBackTip.setOnClickListener {
            finish()
        }
    }

    override fun onScrolled(dx: Int, dy: Int) {
        scrollOffset += dy
        val maxHeight = DensityUtils.dp2px(IxsatixApplication.getContext(), 50f)
        // Worked example: if 50dp is 150px, an offset of 75 gives an opacity of 0.5, a halfway
        // blend; any offset above 150 is clamped to 1.
        val opacity: Float = (if (scrollOffset > maxHeight) 1f else (scrollOffset.toFloat() / maxHeight))
        binding.vgTemplateTitle.setBackgroundColor(
            Color.parseColor(
                ColorUtil.blendColor(
                    "#ffffff", "#e8e8e8", opacity
                )
            )
        )
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the page becomes visible, so returning to it from another screen
        // is tracked again.
        AnalyticsTracker.pageVisit("已购页面")
    }
}
