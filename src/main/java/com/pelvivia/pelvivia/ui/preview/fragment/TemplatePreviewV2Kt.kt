/*
 * Extension functions that set up TemplatePreViewV2Fragment's screen and report analytics for its
 * previews. setupView wires the close button, pushes the content below the status bar, tracks each
 * selected pager page and hooks the loading status view to viewModel.refresh(). trackTemplateView
 * sends both an exposure and a click event for the preview at the given page.
 */
package com.pelvivia.pelvivia.ui.preview.fragment

import androidx.viewpager.widget.ViewPager
import com.pelvivia.pelvivia.databinding.FragmentTemplatePreviewV2Binding
import com.ixsatix.focoplatform.ext.init
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils

fun TemplatePreViewV2Fragment.setupView() {
    binding.close.setOnClickListener { activity?.finish() }
    binding.flRoot.apply {
        // Only the top padding is replaced with the status bar height, and the other three sides
        // keep their current values.
        setPadding(
            paddingLeft,
            DensityUtils.getStatusBarHeight(IxsatixApplication.getContext()),
            paddingRight,
            paddingBottom
        )
    }
    binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            trackTemplateView(position)
        }

    })
    binding.viewPager.setScroll(true)
    val loadingStatusView = binding.loadingStatusView
    // The lambda passed to init re-requests the preview data through viewModel.refresh().
    loadingStatusView.init {
        viewModel.refresh()
    }
}

fun TemplatePreViewV2Fragment.trackTemplateView(position: Int) {
    // Positions past the end of the list are ignored; for example, with three previews, position 3
    // returns without tracking.
    if (position >= showPreViewList.size) return
    showPreViewList[position].apply {
        // 埋点跟踪详情页浏览
        AnalyticsEvents.exposeCommonTemplate(
            "$templateId",
            templateTitle,
            imageTemplateUrl,
            "",
            "$topicId",
            title,
            null,
            null,
            sourceFrom
        )
        // The click event repeats the exposure's arguments, so every tracked page selection
        // produces two events.
        AnalyticsEvents.trackCommonTemplateClick(
            "$templateId",
            templateTitle,
            imageTemplateUrl,
            "",
            "$topicId",
            title,
            null,
            null,
            sourceFrom
        )
    }
}
