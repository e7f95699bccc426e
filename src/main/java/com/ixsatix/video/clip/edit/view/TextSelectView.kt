/*
 * A panel view with an automatic and a manual subtitle action. It does nothing until
 * setupListeners is called: that call wires both buttons, installs a touch listener that hides the
 * panel, and makes the view follow textPanel.visible. Both buttons end by hiding the text panel
 * through the view model and logging a tab click labelled with the button's own text.
 */
package com.ixsatix.video.clip.edit.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.showConfirmDialog
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.graphic.GraphicStateMachine
import com.ixsatix.video.clip.graphic.handler.text.TextHandler
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.ViewTextSelectBinding

class TextSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Inflating with this as the parent attaches the layout to this RelativeLayout at
     * construction, so binding's views are children before setupListeners runs.
     */
    private val binding = ViewTextSelectBinding.inflate(LayoutInflater.from(context), this)

    @SuppressLint("ClickableViewAccessibility")
    fun setupListeners(activity: EditActivity, viewModel: EditViewModel) {
        binding.apply {
            autoSubtitleButton.setOnClickListener {
                // Auto subtitles need at least one element on the main track. With none, it shows
                // a toast, logs the click and returns without starting recognition.
                if (viewModel.elements.count { it.track == Track.Main } == 0) {
                    ToastUtils.showToast(R.string.video_no_main_autotext_toast)
                    Analytics.videoFunTabClick(BusinessMode.NORMAL, -1, null, resources.getString(R.string.video_clip_text), binding.tvAutoSubtitle.text.toString())
                    return@setOnClickListener
                }
                // There are three branches. If recognition is already running, or the settings
                // report a cover, the reset and restart happen only inside the callback given to
                // the confirm dialog. Otherwise recognition starts at once without resetting the
                // settings.
                if (viewModel.autoSubtitle.isRunning()) {
                    activity.showConfirmDialog(R.string.video_re_identify_title, R.string.video_re_identifying_content, R.string.video_re_identify, {
                        viewModel.subtitleSettings.reset()
                        viewModel.autoSubtitle.start(activity)
                        viewModel.textPanel.setVisible(false)
                    })
                } else {
                    if (viewModel.subtitleSettings.hasCover()) {
                        activity.showConfirmDialog(R.string.video_re_identify_title, R.string.video_re_identify_with_cover, R.string.video_re_identify, {
                            viewModel.subtitleSettings.reset()
                            viewModel.autoSubtitle.start(activity)
                            viewModel.textPanel.setVisible(false)
                        })
                    } else {
                        viewModel.autoSubtitle.start(activity)
                        viewModel.textPanel.setVisible(false)
                    }
                }
                // This is logged for every click that passes the main-track check, before any
                // dialog answer, so it fires even if the user never confirms.
                Analytics.videoFunTabClick(BusinessMode.NORMAL, -1, null, resources.getString(R.string.video_clip_text), binding.tvAutoSubtitle.text.toString())
            }
            manualSubtitleButton.setOnClickListener {
                // Manual entry hands control to the shared TextHandler through the global state
                // machine instead of creating an element here.
                GraphicStateMachine.getInstance().changeState(10L, TextHandler.getInstance())
                viewModel.textPanel.setVisible(false)
                Analytics.videoFunTabClick(BusinessMode.NORMAL, -1, null, resources.getString(R.string.video_clip_text), binding.manualSubtitle.text.toString())
            }
            setOnTouchListener(TouchListener(viewModel))
            viewModel.textPanel.visible.observe(activity) {
                visibility = if (it) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * For a RelativeLayout this listener receives only touches that no child consumed, such as
     * presses on the clickable buttons. A press on the panel's empty area therefore hides it on
     * ACTION_DOWN. Returning false leaves the event unconsumed, so dispatch goes on as if no
     * listener were set.
     */
    private class TouchListener(private val viewModel: EditViewModel) : OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                viewModel.textPanel.setVisible(false)
            }
            return false
        }
    }
}
