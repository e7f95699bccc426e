package com.ixsatix.module.ttxs.imageedit.alpha

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.ixsatix.foundations.uikit.anim.ViewAnimatorUtil
import com.ixsatix.foundations.uikit.dialog.BaseDialogFragment
import com.ixsatix.module.ttxs.imageedit.common.module.property.alpha.AlphaValueConverter
import com.ixsatix.module.ttxs.imageedit.view.MarkSeekBar
import com.ixsatix.module.ttxs.imageedit.view.MarkSeekBarLayout
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.core.model.BaseElement

/**
 * Bottom-panel dialog for adjusting an element's transparency with a seek bar. Each change is
 * applied live to the element's top group element. Setting mEditElement snapshots a clone of that
 * group as the entry state. The snapshot seeds the initial progress and is handed to the listener
 * when the dialog closes. Touch start is reported to the listener, and closing plays an exit
 * animation before confirming and dismissing. mEditElement must be set before initDatas runs, or
 * the bar keeps its default progress.
 */
class ElementAlphaDialog : BaseDialogFragment() {

    private var mSeekBarLayout: MarkSeekBarLayout? = null
    private var mSeekBar: MarkSeekBar? = null
    private var mPanelView: View? = null

    // 修改透明度元素
    var mEditElement: BaseElement? = null
        set(value) {
            field = value
            // The snapshot is taken at assignment time, before the seek bar changes anything, and
            // uses the group root when the element belongs to a group.
            mEnterElement = (value?.topGroupElement ?: value)?.clone()
        }

    // 进入时元素
    private var mEnterElement: BaseElement? = null

    var mOnElementAlphaListener: OnElementAlphaListener? = null

    companion object {
        private const val TAG = "ElementAlphaDialog"
    }

    override fun getLayoutResId(): Int = R.layout.dialog_element_alpha

    override fun initViews(rootView: View?) {
        mPanelView = ViewAnimatorUtil.findViewById(rootView, getPanelViewId())
        mSeekBarLayout = rootView?.findViewById(R.id.sbl_mark_alpha)
        mSeekBar = mSeekBarLayout?.seekBar
        mSeekBar?.let {
            it.setOnSeekBarChangeListener(object : MarkSeekBar.OnSeekBarChangeListener{
                override fun onProgressChanged(seekBar: MarkSeekBar, progress: Int, fromUser: Boolean) {
                    // fromUser is not checked, so the progress set in setProgressValue also runs
                    // this path and updates the label and the element.
                    mSeekBarLayout?.tvProgress?.text = AlphaValueConverter.progressToDisplayValue(progress).toString()
                    mEditElement?.let { element ->
                        val topGroupElement = element.topGroupElement ?: element
                        // Alpha is set on the group root so the whole group fades together.
                        topGroupElement.alpha = AlphaValueConverter.progressToAlpha(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: MarkSeekBar) {
                    mOnElementAlphaListener?.onTrackingStarted()
                }

                override fun onStopTrackingTouch(seekBar: MarkSeekBar) {
                    super.onStopTrackingTouch(seekBar)
                }


            })
        }
        startEnterAnimation()
    }

    override fun initListener(rootView: View?) {
        setViewOnClickListener(rootView, R.id.tv_close)
    }

    override fun initDatas() {
        setProgressValue()
    }

    private fun setProgressValue() {
        mEnterElement?.let {
            // Progress comes from the entry snapshot, not from the live element.
            mSeekBar?.progress = AlphaValueConverter.alphaToProgress(it.alpha)
        }
    }

    override fun getPanelViewId(): Int = R.id.ll_element_alpha_root

    /**
     * 开始进入动画
     */
    private fun startEnterAnimation() {
        // Posted to the panel's queue so the animation starts after the current view
        // initialization returns.
        mPanelView?.post {
            ViewAnimatorUtil.startEnterAnimation(activity, mPanelView, ObjectAnimator())
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tv_close -> onExitDialog()
        }
    }

    override fun onExitDialog() {
        ViewAnimatorUtil.startExitAnimation(mPanelView, ObjectAnimator(), object : ViewAnimatorUtil.OnAnimationEndListener {
            override fun onAnimationEnd(animation: Animator) {
                // The listener receives the entry snapshot, not the edited element. Dismissal
                // waits for the exit animation to end.
                mOnElementAlphaListener?.onAlphaConfirmed(mEnterElement)
                dismissAllowingStateLoss()
            }
        })
    }

    /**
     * Full-width panel pinned to the bottom, with no dimming behind it.
     */
    override fun setWindowLayoutParam(window: Window) {
        window.attributes.let {
            it.width = WindowManager.LayoutParams.MATCH_PARENT
            it.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.gravity = Gravity.BOTTOM
            it.dimAmount = 0f
            window.attributes = it
        }
    }

    fun show(fragmentManager: FragmentManager) {
        // Registered under TAG.
        show(fragmentManager, TAG)
    }


    interface OnElementAlphaListener {
        fun onTrackingStarted()
        fun onAlphaConfirmed(element: BaseElement?)
    }
}
