/*
 * Presents a pinned, fullscreen panel that offers text, sticker, effect and watermark entries
 * while editing a template. Each entry button goes through entryPanel, which pauses playback and
 * shows a toast instead of running the entry when the playhead is too close to the end of the
 * elements. A text, sticker or watermark entry switches the graphic state machine and then closes
 * this panel, while the effect entry asks the hosting TemplateActivity to show the effect picker.
 * interceptTouch measures tap regions after layout and closes the panel when a tap lands in them.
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
import com.ixsatix.video.clip.graphic.GraphicStateMachine
import com.ixsatix.video.clip.graphic.handler.sticker.StateParamsHelper
import com.ixsatix.video.clip.graphic.handler.text.TextHandler
import com.ixsatix.video.clip.template.TemplateActivity
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.clip.edit.view.panel.effect.EditEffectSelectFragment
import com.ixsatix.video.databinding.FragmentTemplateEntryElementBinding
import kotlin.math.roundToInt

class TemplateEntryElementFragment :
    BaseVideoNavigationFragment<EditViewModel, FragmentTemplateEntryElementBinding>(R.layout.fragment_template_entry_element) {

    companion object {

        /**
         * The panel config is applied to the new instance before it is returned, so callers
         * receive a fragment already marked fullscreen and pinned.
         */
        fun createFragment(): TemplateEntryElementFragment {
            return TemplateEntryElementFragment().also {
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
     * Pauses the player through pauseAtWithDefaults before the check, whichever branch follows.
     * The remaining span is getMaxEnd() minus currentTime, and a span of 3 or less blocks the
     * action. For example, a max end of 20 with current time 17.5 gives 2.5, which is blocked,
     * while current time 16 gives 4 and runs the action.
     */
    private fun entryPanel(action: () -> Unit) {
        viewModel.playerViewModel.pauseAtWithDefaults()
        if (viewModel.elements.getMaxEnd() - viewModel.playerViewModel.currentTime <= 3) {
            ToastUtils.show(R.string.video_template_tail_cannot_add_element)
        } else {
            action()
        }
    }

    private val panelViewHeight: Int
        get() = (binding.root.height * 0.53).roundToInt()

    /**
     * Tap regions filled in by interceptTouch. They stay empty until its posted block runs, so
     * touches before that match none of them.
     */
    private val rectCenter = RectF()
    private val rectLeft = RectF()
    private val rectRight = RectF()

    /** 拦截触摸事件。
     * 点击空白区域则视为点击 close 按钮。*/
    private fun interceptTouch(panelRootView: View) {
        // Posted so that the sizes are read after layout, when panelRootView.width and
        // panelView.top are known. The center area spans the full width, from the top down to 80dp
        // above panelView. The left and right areas are 60dp strips just below it, covering only
        // the outer thirds, so the middle third of the strip is not covered. With width 900, the
        // left strip spans x 0 to 300 and the right strip x 600 to 900.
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
                // Returning true for a down inside any area claims the gesture, so the rest of it,
                // including the up, is delivered to this listener. A down anywhere else returns
                // false and leaves the event to the view's own handling.
                MotionEvent.ACTION_DOWN -> rectCenter.contains(event.x, event.y)
                        || rectLeft.contains(event.x, event.y)
                        || rectRight.contains(event.x, event.y)
                // Any up that reaches this listener closes the panel and still reports the event
                // as unhandled.
                MotionEvent.ACTION_UP -> {
                    PanelNavigator.FragmentConfigHelper.closePanel(this@TemplateEntryElementFragment)
                    false
                }
                else -> false
            }
        }
    }

    /**
     * The base back handling runs first, then the panel is closed.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        PanelNavigator.FragmentConfigHelper.closePanel(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        interceptTouch(view)
        binding.apply {
            // Text and sticker entries pass their handler's state params to the state machine and
            // close this panel only after the state change.
            tvTextSticker.setOnClickListener {
                entryPanel {
                    Analytics.log(BusinessMode.SIMPLE, "", "")
                    GraphicStateMachine.instance.changeState(
                        10L, TextHandler.stateParams()
                    )
                    PanelNavigator.FragmentConfigHelper.closePanel(this@TemplateEntryElementFragment)
                }
            }
            tvSticker.setOnClickListener {
                entryPanel {
                    Analytics.log(BusinessMode.SIMPLE, "", "")
                    GraphicStateMachine.instance.changeState(
                        42L, StateParamsHelper.StickerHandler.stateParams()
                    )
                    PanelNavigator.FragmentConfigHelper.closePanel(this@TemplateEntryElementFragment)
                }
            }
            // The effect entry leaves this panel open and asks the host to show the effect picker
            // in PANEL_HIGH mode. If the activity is not a TemplateActivity, nothing is shown.
            tvEffect.setOnClickListener {
                entryPanel {
                    Analytics.log(BusinessMode.SIMPLE, "", "")
                    (activity as? TemplateActivity)?.showPanel(EditEffectSelectFragment.newInstance(), EditViewModel.EditMode.PANEL_HIGH)
                }
            }
            // The watermark entry changes state without extra params, then closes the panel.
            tvWatermark.setOnClickListener {
                entryPanel {
                    Analytics.log(BusinessMode.SIMPLE, "", "")
                    GraphicStateMachine.instance.changeState(26L)
                    PanelNavigator.FragmentConfigHelper.closePanel(this@TemplateEntryElementFragment)
                }
            }

            // Close skips the tail check in entryPanel, so it works at any playhead position.
            tvClose.setOnClickListener {
                PanelNavigator.FragmentConfigHelper.closePanel(this@TemplateEntryElementFragment)
            }
        }
    }
}
