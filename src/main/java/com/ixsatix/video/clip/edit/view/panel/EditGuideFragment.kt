/*
 * Runs a one-time, step-by-step guide for new users as a fullscreen, pinned panel over the edit
 * screen. Whether each step has been seen is kept in SdkStore, so steps already seen are skipped
 * on later opens. The first step is an animated GIF. Tapping it, or reopening once it has been
 * seen, calls moveNext. That shows the clip highlight and then the export highlight. Closing the
 * export step removes the fragment and notifies the EditActivity, which also supplies every
 * on-screen position.
 */
package com.ixsatix.video.clip.edit.view.panel

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.ixsatix.foundations.uikit.widget.GDGuideView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.view.base.PanelNavigator
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoPanelFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.databinding.FragmentEditGuideBinding
import com.ixsatix.video.sdk.SdkStore

/**
 * <pre>
 *
 * 编辑模式 - 新用户引导
 * </pre>
 */
class EditGuideFragment : BaseVideoNavigationFragment<EditViewModel, FragmentEditGuideBinding>(R.layout.fragment_edit_guide) {


    // Each flag is read from and written through to the persistent store
    private var guideSortedShowed: Boolean = false
        get() = SdkStore.getBoolean("video_sort_guide", false)
        set(value) {
            field = value
            SdkStore.putBoolean("video_sort_guide", value)
        }
    /**
     * The getters always read SdkStore, so each flag reflects the last value saved under its key.
     */
    private var guideClipShowed: Boolean = false
        get() = SdkStore.getBoolean("video_clip_guide", false)
        set(value) {
            field = value
            SdkStore.putBoolean("video_clip_guide", value)
        }
    private var guideExportShowed: Boolean = false
        get() = SdkStore.getBoolean("video_gif_guide", false)
        set(value) {
            field = value
            SdkStore.putBoolean("video_gif_guide", value)
        }
    private var guideGifShowed: Boolean = false
        get() = SdkStore.getBoolean("video_guide", false)
        set(value) {
            field = value
            SdkStore.putBoolean("video_guide", value)
        }

    companion object {
        /**
         * Marks the panel fullscreen and pinned, then binds the config to the new fragment before
         * returning it.
         */
        fun newInstance(): EditGuideFragment {
            val config = VideoPanelFragmentConfig().apply {
                data = VideoFragmentConfig.Data().apply {
                    fullscreen = true
                    pinned = true
                }
            }
            val fragment = EditGuideFragment()
            PanelNavigator.bindConfig(fragment, config)
            return fragment
        }
    }

    internal fun dismiss() {
        parentFragmentManager.beginTransaction().remove(this).commit()
    }


    private fun moveNext() {
        // Shows the first unseen step; when both are seen, nothing is shown and the panel stays
        // until back is pressed.
        if (!guideClipShowed) {
            showGuideClip()
        } else if (!guideExportShowed) {
            showGuideExport()
        }
    }


    /**
     * 片段
     */
    private fun showGuideClip() {
        // The flag is saved before the host check below, so without an EditActivity host this step
        // is recorded as seen although nothing appears.
        guideClipShowed = true
        val guideView = GDGuideView(context)
        val bottomTabCenterY = (activity as? EditActivity)?.bottomTabCenterY ?: return
        guideView.setCircleTarget(DensityUtils.dp2px(40), bottomTabCenterY, DensityUtils.dp2px(30))
        guideView.setTextContent(guideView.resources.getString(R.string.video_clip_guide_text))
        guideView.setOnGuideDismissListener {
            guideClipShowed = true
            binding.contentPanel.removeView(guideView)
            if (!guideExportShowed) {
                showGuideExport()
            }
        }

        guideView.show()
        binding.contentPanel.addView(guideView)
    }

    /**
     * 导出
     */
    internal fun showGuideExport() {
        // Both flags are saved up front, so leaving during this step still stops it from showing
        // again.
        guideExportShowed = true
        guideGifShowed = true

        val guideView = GDGuideView(context)
        (activity as? EditActivity)?.apply {
            // Adding half of 24dp to the button's left and top gives its center; at 3x density
            // dp2px(24) is 72, so the offset is 36px on each axis.
            guideView.setCircleTarget(exportButtonLeft + DensityUtils.dp2px(24) / 2f, exportButtonTop + DensityUtils.dp2px(24) / 2f, DensityUtils.dp2px(22))
        } ?: return
        guideView.setTextContent(guideView.resources.getString(R.string.video_export_change_here))
        // Closing removes the overlay and this fragment, then tells the activity that the guide is
        // finished.
        guideView.setOnGuideDismissListener {
            binding.contentPanel.removeView(guideView)
            dismiss()
            (activity as? EditActivity)?.onGuideDismissed()
        }

        guideView.show()
        binding.contentPanel.addView(guideView)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        this.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Records the GIF flag however the fragment ends.
        guideGifShowed = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.guideGifView.apply {
            // Here the host must be an EditActivity, because the cast is unchecked.
            layoutParams.height = (activity as EditActivity).bottomSpaceHeight
            visibility = if (!guideSortedShowed) View.VISIBLE else View.GONE
        }

        // The flag is saved as soon as the GIF is shown, so it appears on one open only, even if
        // it is never tapped.
        if (!guideSortedShowed) {
            // Glide loads only while the activity is still alive.
            activity?.takeIf { !it.isDestroyed }?.let {
                Glide.with(binding.gifView).load(R.drawable.ic_video_guide_1).into(binding.gifView)
            }
            guideSortedShowed = true
        } else {
            moveNext()
        }
        // Tapping hides the GIF and moves on to the next unseen step.
        binding.guideGifView.setOnClickListener {
            binding.guideGifView.visibility = View.GONE
            moveNext()
        }
    }
}
