/*
 * Builds and starts an ordered sequence of first-run guides for the watermark property screen. The
 * sequence holds a hollow highlight over the tile tab and, when asked, a fullscreen gesture guide
 * padded by the host activity's top bar and function menu heights. Each guide stores a flag in
 * CacheStore under its own key, and its canShow returns false once that flag is set. Completion is
 * passed on through the GuideCallback that each guide receives.
 */
package com.ixsatix.module.ttxs.imageedit.watermark

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ixsatix.foundations.framework.lifecycle.delegate.UIDelegate
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.storage.CacheStore
import com.ixsatix.module.ttxs.imageedit.common.guide.HollowGuideView
import com.ixsatix.module.ttxs.imageedit.common.guide.core.Guide
import com.ixsatix.module.ttxs.imageedit.common.guide.core.GuideCallback
import com.ixsatix.module.ttxs.imageedit.common.guide.core.GuideSequence
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayout
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabType
import com.ixsatix.module.ttxs.imageedit.watermark.guide.FullscreenGestureGuide
import com.ixsatix.module.ttxs.photoedit.R

/**
 * 编辑水印模板引导
 */
internal class WatermarkPropertyGuideUiDelegate(fragment: Fragment) : UIDelegate<Any?>(fragment) {

    fun showGuides(withFullscreenGesture: Boolean) {
        val guideSequence = GuideSequence()
        val root = fragment.requireView().findViewById<ViewGroup>(R.id.fl_mark_watermark_property_root)
        guideSequence.addGuide(PropertyTileTabGuide(root))
        if (withFullscreenGesture) {
            // The heights are read when this method is called, so views that have not been laid
            // out yet give 0 and leave the gesture tips unpadded.
            val topMargin = hostActivity.findViewById<View>(R.id.fl_image_mark_top_bar).height
            val bottomMargin = hostActivity.findViewById<View>(R.id.rv_image_mark_function_menu).height
            guideSequence.addGuide(FullscreenGestureGuide(root, topMargin, bottomMargin))
        }
        guideSequence.start()

    }

    /**
     * This is an inner class so that it can reach the delegate's view and hostActivity.
     */
    internal inner class PropertyTileTabGuide(private val parentView: ViewGroup) : Guide() {

        private val guideKey = "WatermarkPropertyTileTabGuide"

        override fun showGuide(onCompleteListener: GuideCallback?) {
            // The tab bar is looked up in the delegate's view, while the overlay is attached to
            // parentView.
            val tabLayout = view.findViewById<MarkTabLayout>(R.id.mtl_mark_watermark_property_bottom_bar)
            val tab = tabLayout.getButtonOfType(MarkTabType.WATERMARK_TILE)
            // With no tile tab, the guide completes at once so the next guide can run, and it
            // stores no flag, so it stays eligible later.
            if (tab == null) {
                onCompleteListener?.onComplete()
                return
            }
            HollowGuideView(hostActivity).show(
                parentView, HollowGuideView.HollowGuideInfo(
                    tab,
                    DensityUtils.dpToPx(hostActivity, 40f).toFloat(),
                    R.string.mark_watermark_tile_tab_guide
                ), onCompleteListener
            )
            // The flag is written as soon as the overlay is shown, not when it is dismissed, so an
            // interrupted guide still counts as seen.
            CacheStore.forKey(guideKey).put(guideKey, true)
        }

        override fun canShow(): Boolean {
            // A missing entry defaults to false, meaning the guide has never been shown.
            return !CacheStore.forKey(guideKey).get(guideKey, false)
        }
    }

}
