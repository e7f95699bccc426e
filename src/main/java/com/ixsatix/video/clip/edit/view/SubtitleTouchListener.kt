/*
 * Hides the subtitle panel at the start of any gesture on the view it is set on, by disabling
 * subtitlePanelFlag on ACTION_DOWN.
 */
package com.ixsatix.video.clip.edit.view

import android.view.MotionEvent
import android.view.View
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

/**
 * 处理任意区域的 touch 事件，subtitle view 隐藏
 */
class SubtitleTouchListener(private val viewModel: EditViewModel) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            viewModel.subtitlePanelFlag.setEnabled(false)
        }
        // The event is never consumed, so the view's own touch handling still runs.
        return false
    }
}
