/*
 * Shows a one-time triangle-pointer tip anchored to anchorView inside parentView and records a
 * seen flag in CacheStore as soon as it is displayed. It keeps the shown view so that dismiss can
 * close it from outside.
 */
package com.ixsatix.module.ttxs.imageedit.watermark.guide

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.storage.CacheStore
import com.ixsatix.module.ttxs.imageedit.common.guide.TriangleGuideView
import com.ixsatix.module.ttxs.imageedit.common.guide.core.Guide
import com.ixsatix.module.ttxs.imageedit.common.guide.core.GuideCallback

/**
 * 平铺按钮引导
 */
internal class TileButtonGuide(private val activity: Activity?, private val parentView: ViewGroup?, private val anchorView: View, private val textResId: Int):Guide() {

    /**
     * This is non-null after the first show, and it stops a second tip from being created.
     */
    private var triangleView: TriangleGuideView? = null
    //引导key
    private val guideKey = "WatermarkTileBtnGuide"

    override fun showGuide(onCompleteListener: GuideCallback?) {
        // These guards return without invoking onCompleteListener, so a caller waiting for
        // completion is not notified.
        if (activity == null || parentView == null || triangleView != null) {
            return
        }
        val triangleGuideView = TriangleGuideView(activity)
        triangleGuideView.show(
            TriangleGuideView.TriangleGuideInfo(
                parentView,
                anchorView,
                textResId,
                DensityUtils.dpToPx(activity,20f),
                false,
                DensityUtils.dpToPx(activity,6f)
            ),
            onCompleteListener
        )
        triangleView = triangleGuideView
        CacheStore.forKey(guideKey).put(guideKey, true)
    }

    override fun canShow(): Boolean {
       return !CacheStore.forKey(guideKey).get(guideKey, false)
    }

    /**
     * This does nothing if the tip was never shown.
     */
    fun dismiss(){
        triangleView?.dismiss()
    }

}
