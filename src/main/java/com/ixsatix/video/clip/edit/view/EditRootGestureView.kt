/*
 * Sits over the edit layout and reacts to the start of every touch. It pauses playback if it is
 * running and closes an open time-adjust panel, then lets the touch go on as usual. bind must be
 * called first. Until then both references are null and touches pass through with no effect.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

import com.ixsatix.video.clip.edit.view.base.PanelNavigator
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.template.view.panel.TemplateTimeAdjustFragment

import kotlin.jvm.JvmOverloads

/**
 * 功能描述：编辑布局的手势识别
 */
class EditRootGestureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private var viewModel: EditViewModel? = null

    private var fragmentManager: FragmentManager? = null


    fun bind(viewModel: EditViewModel, fragMgr: FragmentManager) {
        this.viewModel = viewModel
        this.fragmentManager = fragMgr
    }


    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            // Only the first finger down acts. Moves and ups go straight to the default handling.
            MotionEvent.ACTION_DOWN -> {
                viewModel?.takeIf {
                    it.playerViewModel.isPlaying2()
                }?.run {
                    playerViewModel.pauseAtWithDefaults()
                }
                fragmentManager?.let {
                    // Only a panel at least RESUMED is popped, and at most one per touch.
                    it.fragments?.filterIsInstance<TemplateTimeAdjustFragment>()
                        ?.filter { it.lifecycle.currentState >= Lifecycle.State.RESUMED }
                        ?.firstOrNull()?.let {
                            with(PanelNavigator) { it.pop() }
                        }
                }
            }
            else -> {}
        }
        return super.dispatchTouchEvent(event)
    }

}
