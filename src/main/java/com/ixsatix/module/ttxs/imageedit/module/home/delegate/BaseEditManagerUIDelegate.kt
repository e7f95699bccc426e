/*
 * A base UI delegate that holds the element breath-animation view and the guide controller. Both
 * stay null until they are assigned outside this class, and both are hidden on destroy. Touching
 * an element stops the hints. When the breath view allows it, the delegate then posts a
 * BreathShowRunnable to the pager, which may show the animation once more.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate

import android.app.Activity

import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager

import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.guide.GuideController
import com.ixsatix.module.ttxs.imageedit.view.ElementBreathAnimView

/**
 * 描述: 页面base，专门负责引导
 */
abstract class BaseEditManagerUIDelegate<VB : ViewBinding, ViewModelInterface> constructor(activity: Activity?, viewModel: ViewModelInterface) :
    PhotoUIViewBindingDelegate<VB, ViewModelInterface>(activity, viewModel) {

    var breathAnimView: ElementBreathAnimView? = null

    var guideController: GuideController? = null

    override fun onDestroy() {
        super.onDestroy()
        dismissHints()
    }

    /**
     * 是否支持展示引导
     */
    protected abstract fun isGuideEnabled(): Boolean

    /**
     * 隐藏元素的呼吸动画与引导提示
     */
    fun dismissHints() {
        breathAnimView?.stopBreath()
        guideController?.dismiss()
    }

    /**
     * 支持引导时，通知引导已关闭
     */
    open fun notifyGuideClosed() {
        if (isGuideEnabled()) {
            // Only reached when the subclass enables guides. A null controller makes this a no-op.
            guideController?.onGuideClosed(null)
        }
    }

    /**
     * 主编辑页面的图层被触摸时，按需在编辑区域内再次展示呼吸动画
     */
    fun onElementTouched(vpEditView: ViewPager?, rawX: Float, rawY: Float, isFromMark: Boolean) {
        breathAnimView?.let {
            // This return leaves onElementTouched entirely, so a detached view, or one that cannot
            // animate, keeps its current hints.
            if (it.parent == null || !it.canShowAnim()) return
            dismissHints()
            if (it.shouldShowAnim(isFromMark)) {
                // A null pager posts nothing, although the hints have already been dismissed.
                vpEditView?.post(BreathShowRunnable(it, this, isFromMark, vpEditView, rawX, rawY))
            }
        }
    }
}
