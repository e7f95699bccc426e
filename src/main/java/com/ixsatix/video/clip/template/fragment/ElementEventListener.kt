/*
 * Handles touches on a GraphicAdaptFragment's painter view. A down or up touch waits, through the
 * graphic state machine, for a target state. It then selects the element under the touch point and
 * sends a material-click analytics event for it. Starting a touch on an element view also closes a
 * picture-in-picture add panel that is open.
 */
package com.ixsatix.video.clip.template.fragment

import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.painter.core.view.ElementActionListener
import com.ixsatix.painter.core.view.ElementView
import com.ixsatix.video.clip.edit.coat.element.PlaceholderElement2
import com.ixsatix.video.clip.edit.view.base.navigation.hidePanel
import com.ixsatix.video.clip.graphic.GraphicStateMachine
import com.ixsatix.video.clip.template.view.panel.TemplatePipAddFragment
import com.ixsatix.video.clip.utils.analytics.Analytics

class ElementEventListener internal constructor(private val fragment: GraphicAdaptFragment) : ElementActionListener {

    override fun onTouchAction(type: Int, viewX: Float, viewY: Float, scale: Float, rotation: Float) {
        // 选中占位元素时先取消选中
        if (fragment.viewModel.selectedElement() is PlaceholderElement2) fragment.viewModel.selectElement(null)
        if (type == MotionEvent.ACTION_UP || type == MotionEvent.ACTION_DOWN) {
            // Only an up touch passes true to findAndSelectElementAt; a down touch passes false.
            val selectionGoPlain = type == MotionEvent.ACTION_UP
            // Selection goes through withStateSuccess rather than running at once, so it happens
            // only when the state machine reports the given target state.
            GraphicStateMachine.getInstance().withStateSuccess(0L, targetState = -2, action = {
                Logger.info("GraphicStateMachine-StateMachine", "[onClickPainter] detect reach state Video, do findAndSelectElementAt")
                fragment.viewModel.findAndSelectElementAt(viewX, viewY, selectionGoPlain)
                    ?.run {
                        // 素材点击埋点
                        fragment.viewModel.analyticsSource().let { Analytics.videoMaterialClick(it, this, true) } }

            })
        }
    }

    override fun onElementTouchStart(elementView: ElementView<*>) {
        super.onElementTouchStart(elementView)
        // 如果添加画中画面板打开时，选中元素模式也收起面板
        val fragment = this.fragment.childFragmentManager.fragments.find {
            it is TemplatePipAddFragment && it.lifecycle.currentState >= Lifecycle.State.RESUMED
        }
        if (fragment is TemplatePipAddFragment) {
            fragment.hidePanel()
        }
    }
}
