/*
 * Shows a two-step tap-through overlay that teaches fullscreen gestures. It inflates a layout into
 * rootView and fits the tip container between the given top and bottom margins. The drag tip
 * appears first; the first tap swaps in the click-to-exit tip. The second tap removes the overlay,
 * stores the seen flag and reports completion, so the flag is written only after both steps.
 */
package com.ixsatix.module.ttxs.imageedit.watermark.guide

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.storage.CacheStore
import com.ixsatix.module.ttxs.imageedit.common.guide.core.Guide
import com.ixsatix.module.ttxs.imageedit.common.guide.core.GuideCallback
import com.ixsatix.module.ttxs.photoedit.R

class FullscreenGestureGuide(
    private val rootView: ViewGroup,
    private val topMargin: Int,
    private val bottomMargin: Int
) : Guide() {

    //引导key
    private val guideKey = "WatermarkFullscreenGestureGuide"
    /**
     * Holds 1 while the first tip is showing and becomes 2 after the first tap; a tap while it is
     * 2 ends the guide.
     */
    private var step = 1

    /**
     * Sets the tip text and places the icon above it. setCompoundDrawablesRelative uses the
     * drawable's own bounds, so they are first set to a 72dp square.
     */
    private fun showTip(textView: TextView, @StringRes textRes: Int, @DrawableRes iconRes: Int) {
        val iconSize = DensityUtils.dpToPx(IxsatixApplication.getContext(), 72f)
        textView.setText(textRes)
        val icon = IxsatixApplication.getContext().resources.getDrawable(iconRes)
        icon.setBounds(0, 0, iconSize, iconSize)
        textView.setCompoundDrawablesRelative(null, icon, null, null)
    }

    override fun showGuide(onCompleteListener: GuideCallback?) {
        // attachToRoot is false, so layout params are generated from rootView while the view is
        // added explicitly further down.
        val guideView = LayoutInflater.from(rootView.context)
            .inflate(R.layout.mark_watermark_fullscreen_gesture_guide_layout, rootView, false)
        val tipView = guideView.findViewById<TextView>(R.id.tv_mark_watermark_fullscreen_gesture_guide)
        // The whole overlay takes the clicks, so a tap anywhere advances the steps.
        guideView.setOnClickListener {
            if (step == 2) {
                rootView.removeView(guideView)
                CacheStore.forKey(guideKey).put(guideKey, true)
                onCompleteListener?.onComplete()
            } else {
                showTip(
                    tipView,
                    R.string.mark_watermark_fullscreen_click_exit_guide,
                    R.drawable.mark_watermark_fullscreen_gesture_guide2_ic
                )
                ++step
            }
        }
        rootView.addView(guideView)
        val tipsView = guideView.findViewById<View>(R.id.fl_mark_watermark_fullscreen_gesture_guide)
        val layoutParams = tipsView.layoutParams
        // Margins are applied only when the tip container's params support them; otherwise the
        // layout's own positioning is kept.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.topMargin = topMargin
            layoutParams.bottomMargin = bottomMargin
            tipsView.requestLayout()
        }
        showTip(
            tipView,
            R.string.mark_watermark_fullscreen_drag_guide,
            R.drawable.mark_watermark_fullscreen_gesture_guide1_ic
        )
    }

    override fun canShow(): Boolean {
        return !CacheStore.forKey(guideKey).get(guideKey, false)
    }
}
