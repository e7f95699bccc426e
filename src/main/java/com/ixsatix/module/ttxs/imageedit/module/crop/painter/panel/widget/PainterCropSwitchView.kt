/*
 * A two-state slide switch that inflates its item layout into itself, uses a selector background
 * and handles its own clicks. A click first asks onSwitchListener whether switching is allowed. It
 * then slides the currently visible image across the view for 250 ms. Only when that slide ends is
 * opened flipped, the visible image swapped and onSwitched called with the new state. updateOpened
 * changes the state directly, with no animation and no callback.
 */
package com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.widget

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.ixsatix.foundations.sdk.core.AnimationUtils
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.utils.ViewAnimBuilder
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.LayoutPainterCropSwitchItemBinding

class PainterCropSwitchView : FrameLayout, View.OnClickListener {
    var vb: LayoutPainterCropSwitchItemBinding
    var opened = false
    var onSwitchListener: OnSwitchListener? = null
    /**
     * Holds the last started slide. onClick checks it, so a click during a running slide is
     * ignored.
     */
    var viewAnimBuilder: ViewAnimBuilder? = null

    constructor(context: Context) : super(context) {
        vb = LayoutPainterCropSwitchItemBinding.bind(LayoutInflater.from(context).inflate(R.layout.layout_painter_crop_switch_item, null)
            .also { addView(it) })
        setBackgroundResource(R.drawable.bg_painter_crop_switch_selector)
        setOnClickListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        vb = LayoutPainterCropSwitchItemBinding.bind(LayoutInflater.from(context).inflate(R.layout.layout_painter_crop_switch_item, null)
            .also { addView(it) })
        setBackgroundResource(R.drawable.bg_painter_crop_switch_selector)
        setOnClickListener(this)
    }

    fun isOpened(): Boolean {
        return opened
    }

    fun toggle() {
        opened = !opened
        refreshViews()
    }

    /**
     * Sets the state without animating and without notifying onSwitchListener.
     */
    fun updateOpened(status: Boolean) {
        opened = status
        refreshViews()
    }

    private fun refreshViews() {
        // Exactly one image is visible per state: the left one when closed, the right one when
        // opened. The image being hidden has its translationX reset to 0, so the slide that moved
        // it does not leave it offset the next time it is shown.
        vb.ivPainterCropSwitchLeft.visibility = if (opened) {
            vb.ivPainterCropSwitchLeft.translationX = 0f
            View.GONE
        } else View.VISIBLE

        vb.ivPainterCropSwitchRight.visibility = if (opened) View.VISIBLE else {
            vb.ivPainterCropSwitchRight.translationX = 0f
            View.GONE
        }

        // Selected state mirrors opened, so the selector background follows the switch state.
        isSelected = opened
    }

    override fun onClick(v: View?) {
        // A missing listener blocks every click, because null == true is false. A missing builder
        // counts as not running.
        if (onSwitchListener?.canSwitch() == true && viewAnimBuilder?.isRunning() != true) animateSwitch()
    }

    private fun animateSwitch() {
        if (opened) {
            viewAnimBuilder = ViewAnimBuilder.create().apply {
                setTarget(vb.ivPainterCropSwitchRight)
                // Mirrors the opening slide: the same distance in the negative direction.
                translateX(0f, -((width - DensityUtils.dp2px(context, 2f)) - vb.ivPainterCropSwitchLeft.left) / 2f)
                addListener(object : AnimationUtils.EndListener() {
                    override fun onAnimationEnd(animator: Animator?) {
                        super.onAnimationEnd(animator)
                        toggle()
                        onSwitchListener?.onSwitched(isOpened())
                    }
                })
                start(250L)
            }
        } else {
            viewAnimBuilder = ViewAnimBuilder.create().apply {
                setTarget(vb.ivPainterCropSwitchLeft)
                // The distance is half of the width, less a 2 dp margin and the left image's left
                // offset. For example, width 100 px, margin 4 px and left 6 px give (100 - 4 - 6)
                // / 2 = 45 px.
                translateX(0f, ((width - DensityUtils.dp2px(context, 2f)) - vb.ivPainterCropSwitchLeft.left) / 2f)
                addListener(object : AnimationUtils.EndListener() {
                    override fun onAnimationEnd(animator: Animator?) {
                        super.onAnimationEnd(animator)
                        toggle()
                        onSwitchListener?.onSwitched(isOpened())
                    }
                })
                start(250L)
            }
        }
    }

    interface OnSwitchListener {
        fun canSwitch(): Boolean
        fun onSwitched(opened: Boolean)
    }
}
