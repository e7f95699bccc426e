/*
 * Presents a pinned, fullscreen panel for adding video to a template. One card opens the gallery
 * through the parent TemplateFragment. The other opens the picture-in-picture picker, but only
 * after pausing playback and confirming that more than 3 remains between the playhead and the
 * elements' max end. interceptTouch measures tap regions after layout so that taps in them close
 * the panel, and each card action that goes ahead also closes it.
 */
package com.ixsatix.video.clip.template.view.panel

import android.graphics.RectF
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.coat.getMaxEnd
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.view.base.PanelNavigator
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoPanelFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.template.fragment.TemplateFragment
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentTemplateEntryVideoBinding

class TemplateEntryVideoFragment :
    BaseVideoNavigationFragment<EditViewModel, FragmentTemplateEntryVideoBinding>(R.layout.fragment_template_entry_video) {

    companion object {

        /**
         * The fullscreen and pinned config is attached to the instance before it is returned.
         */
        fun createFragment(): TemplateEntryVideoFragment {
            return TemplateEntryVideoFragment().also {
                PanelNavigator.FragmentConfigHelper.openPanel(it, VideoPanelFragmentConfig().apply {
                    data = VideoFragmentConfig.Data().apply {
                        isFullscreen = true
                        isPinned = true
                    }
                })
            }
        }
    }

    /**
     * These stay zero-sized until the block posted in interceptTouch runs, so no early touch falls
     * inside them.
     */
    private val rectCenter = RectF()
    private val rectLeft = RectF()
    private val rectRight = RectF()

    /** 拦截触摸事件。
     * 点击空白区域则视为点击 close 按钮。*/
    private fun interceptTouch(panelRootView: View) {
        // Runs after layout so that width and panelView.top are real values. The center area ends
        // 80dp above panelView, and the two 60dp strips below it cover the left and right thirds.
        // With width 720, they span x 0 to 240 and x 480 to 720, and touches in the middle third
        // are not claimed.
        panelRootView.post {
            rectCenter.set(
                0f, 0f,
                panelRootView.width.toFloat(), binding.panelView.top - DensityUtils.dp(80).toFloat()
            )
            rectLeft.set(
                0f, rectCenter.bottom,
                panelRootView.width / 3f, rectCenter.bottom + DensityUtils.dp(60)
            )
            rectRight.set(
                panelRootView.width * 2 / 3f, rectCenter.bottom,
                rectCenter.right, rectCenter.bottom + DensityUtils.dp(60)
            )
        }
        binding.root.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                // Claiming the down only inside an area makes the later up reach this listener for
                // those touches.
                MotionEvent.ACTION_DOWN -> rectCenter.contains(event.x, event.y)
                        || rectLeft.contains(event.x, event.y)
                        || rectRight.contains(event.x, event.y)
                // Closes the panel on any up that arrives here and returns false.
                MotionEvent.ACTION_UP -> {
                    PanelNavigator.FragmentConfigHelper.closePanel(this@TemplateEntryVideoFragment)
                    false
                }
                else -> false
            }
        }
    }

    /**
     * Closes the panel after the base back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        PanelNavigator.FragmentConfigHelper.closePanel(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        interceptTouch(view)
        binding.apply {
            // The gallery opens only when the parent is a TemplateFragment, but the log call and
            // the close run in either case.
            cardMain.setOnClickListener {
                (parentFragment as? TemplateFragment)?.navigationGallery()
                Analytics.logWithExtra(BusinessMode.SIMPLE, "", "", "")
                PanelNavigator.FragmentConfigHelper.closePanel(this@TemplateEntryVideoFragment)
            }
            // Pauses before reading currentTime. For example, a max end of 12 with current time 9
            // leaves 3, which is blocked, so the toast shows and the panel stays open.
            cardPip.setOnClickListener {
                viewModel.playerViewModel.pauseAtWithDefaults()
                if (viewModel.elements.getMaxEnd() - viewModel.playerViewModel.currentTime <= 3) {
                    ToastUtils.show(R.string.video_template_tail_cannot_add_pip)
                    return@setOnClickListener
                }
                Analytics.logWithExtra(BusinessMode.SIMPLE, "", "", "")
                (parentFragment as? TemplateFragment)?.showCommonSubFragment(
                    TemplatePipAddFragment.newInstance(),
                    EditViewModel.EditMode.PANEL_ALBUM
                )
                // Closing happens only after the picker request, and only when the tail check
                // passed.
                PanelNavigator.FragmentConfigHelper.closePanel(this@TemplateEntryVideoFragment)
            }

            // Close runs without pausing playback or checking the tail.
            tvClose.setOnClickListener {
                PanelNavigator.FragmentConfigHelper.closePanel(this@TemplateEntryVideoFragment)

            }
        }
    }

    override fun changeModeOnAnimation(): Boolean {
        return false
    }
}
