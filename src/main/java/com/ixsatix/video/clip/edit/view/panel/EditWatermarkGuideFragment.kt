/*
 * Shows a guide overlay that highlights a tapped screen point and records in SdkStore that the
 * guide has been shown. newInstance stores the point in the fragment's arguments and binds a
 * fullscreen, pinned panel config. onCreate reads the point back, and onViewCreated adds a
 * GDGuideView highlighting it. Both the guide's dismiss callback and the back key remove the
 * fragment. The companion's flag lets callers check whether the guide was already shown before
 * they create it.
 */
package com.ixsatix.video.clip.edit.view.panel

import android.os.Bundle
import android.view.View
import com.ixsatix.foundations.uikit.widget.GDGuideView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.view.base.PanelNavigator
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoPanelFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.databinding.FragmentWatermarkGuideBinding
import com.ixsatix.video.sdk.SdkStore

/**
 * function: 水印平铺功能引导弹层
 */
class EditWatermarkGuideFragment :
    BaseVideoNavigationFragment<EditViewModel, FragmentWatermarkGuideBinding>(R.layout.fragment_watermark_guide) {
    /**
     * Pixel coordinates of the highlight; both stay 0 when the fragment has no arguments.
     */
    private var centerX = 0
    private var centerY = 0

    /**
     * Removes only this fragment from the parent manager; commit() runs the removal
     * asynchronously.
     */
    private fun dismiss() {
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    /**
     * function: 点击返回键,关闭弹层
     */
    override fun onBackPressed() {
        super.onBackPressed()
        dismiss()
    }

    companion object {
        fun newInstance(clickedCenterX: Int, clickedCenterY: Int): EditWatermarkGuideFragment {
            val config = VideoPanelFragmentConfig()
            config.data = VideoFragmentConfig.Data().apply {
                fullscreen = true
                pinned = true
            }
            val fragment = EditWatermarkGuideFragment()
            val bundle = Bundle()
            bundle.putInt("centerX", clickedCenterX)
            bundle.putInt("centerY", clickedCenterY)
            fragment.arguments = bundle
            PanelNavigator.FragmentConfigHelper.bindConfig(fragment, config)
            return fragment
        }

        /**
         * The flag lives under the key "video_clip_tile" in SdkStore, so it outlives this
         * fragment.
         */
        fun setTileGuideShown(isShown: Boolean) {
            SdkStore.putBoolean("video_clip_tile", isShown)
        }

        /**
         * Defaults to false, so the guide counts as unshown until onViewCreated has run once.
         */
        fun isTileGuideShown(): Boolean {
            return SdkStore.getBoolean("video_clip_tile", false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            centerX = it.getInt("centerX")
            centerY = it.getInt("centerY")
        }
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // The flag is set as soon as the view exists, so the guide counts as shown even if the
        // user never dismisses it.
        setTileGuideShown(true)
        val guideView = GDGuideView(context)
        // The 30dp highlight span is converted to pixels before it is passed to setHighlight.
        val span = DensityUtils.dp2px(30)
        guideView.setHighlight(centerX, centerY, span)
        guideView.setTextContent(guideView.resources.getString(R.string.video_tile_guide_text))
        guideView.setOnGuideDismissListener(object : GDGuideView.OnGuideDismissListener {
            override fun onDismiss() {
                dismiss()
            }
        })
        guideView.show()
        binding.root.addView(guideView)
    }
}
