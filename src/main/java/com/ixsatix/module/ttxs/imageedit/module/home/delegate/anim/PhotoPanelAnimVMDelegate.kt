/*
 * Builds ObjectAnimators for opening and closing an editor panel and for scaling the edit view.
 * The target values come from the animatedProvider of a PanelWindowInfo. The three views come from
 * the PanelAnimViewBinding given at construction. Both play methods first move the edit view's
 * pivot to its top centre, then pass the animators to playPanelAnim in the base class. Closing
 * also cancels any running set and adds top bar animators chosen by the window info.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate.anim

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ixsatix.foundations.sdk.core.AnimationUtils
import com.ixsatix.foundations.sdk.core.ArrayMergeUtils
import com.ixsatix.module.photo.platform.panel.PanelAnimListener
import com.ixsatix.module.photo.platform.panel.PanelAnimViewBinding
import com.ixsatix.module.photo.platform.panel.PanelWindowInfo
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.base.vm.BaseEditorViewModel

class PhotoPanelAnimVMDelegate(
    activity: FragmentActivity,
    viewModel: BaseEditorViewModel<*, *>,
    private val panelAnimViewBinding: PanelAnimViewBinding
) : BasePanelAnimVMDelegate<BaseEditorViewModel<*, *>>(activity, viewModel) {


    /**
     * Picks the top bar targets used when closing. When hideTopBar is true, the bar fades to alpha
     * 0 at translationY 0. Otherwise it becomes fully opaque and sits at 0 if keepTopBar is true,
     * or moves up by its own height (for example -120 for a 120 px bar). A null flag counts as
     * false.
     */
    private fun buildWindowAnimators(panelWindowInfo: PanelWindowInfo): Array<Animator> {
        val animators = if (panelWindowInfo.hideTopBar == true) {
            val topBarAlphaAnim = ObjectAnimator.ofFloat(topBarView, "alpha", 0f)
            val topBarTransAnim = ObjectAnimator.ofFloat(topBarView, "translationY", 0f)
            arrayOf<Animator>(topBarTransAnim, topBarAlphaAnim)
        } else {
            val topBarAlphaAnim = ObjectAnimator.ofFloat(topBarView, "alpha", 1f)
            val topBarTransAnim = ObjectAnimator.ofFloat(
                topBarView,
                "translationY",
                if (panelWindowInfo.keepTopBar == true) 0f else -topBarView.height.toFloat()
            )
            arrayOf<Animator>(topBarTransAnim, topBarAlphaAnim)
        }
        return animators
    }

    private fun resetPivot() {
        // With pivotY at 0, vertical scaling keeps the edit view's top edge in place while its
        // height changes.
        editView.pivotX = editView.width / 2f
        editView.pivotY = 0f
    }

    fun playOpenAnim(fragment: ImageMarkBaseFragment<*, *>, panelWindowInfo: PanelWindowInfo, listener: PanelAnimListener?) {
        resetPivot()

        // Computes the animatedProvider targets before they are read below.
        panelWindowInfo.prepareOpenAnim()
        val animatedProvider = panelWindowInfo.animatedProvider

        val topTransAnimator = ObjectAnimator.ofFloat(topBarView, "translationY", animatedProvider.topBarTy)
        val topAlphaAnimator = ObjectAnimator.ofFloat(topBarView, "alpha", animatedProvider.topBarAlpha)
        val editTransAnimator = ObjectAnimator.ofFloat(editView, "translationY", animatedProvider.editTy)
        val editScaleXAnimator = ObjectAnimator.ofFloat(editView, "scaleX", animatedProvider.editScaleX)
        val editScaleYAnimator = ObjectAnimator.ofFloat(editView, "scaleY", animatedProvider.editScaleY)
        val bottomTransAnimator = ObjectAnimator.ofFloat(functionMenuView, "translationY", animatedProvider.pageBottomBarTy)

        val animators = AnimationUtils.buildAnimatorArray(topTransAnimator, topAlphaAnimator, editTransAnimator,
            editScaleXAnimator, editScaleYAnimator, bottomTransAnimator)
        playPanelAnim(listener, fragment, panelWindowInfo.animatedProvider, false, *animators)
    }


    fun playCloseAnim(fragment: ImageMarkBaseFragment<*, *>, panelWindowInfo: PanelWindowInfo, listener: PanelAnimListener?) {

        // Stops an animation still in progress, so its animators do not compete with the close
        // animators over the same properties.
        cancelAnimation()
        resetPivot()

        val swipeUpToCloseAnimators = AnimationUtils.buildAnimatorArray(
            ObjectAnimator.ofFloat(editView, "translationY", panelWindowInfo.animatedProvider.editTy),
            ObjectAnimator.ofFloat(editView, "scaleX", panelWindowInfo.animatedProvider.editScaleX),
            // 关闭类型不为 2 时才追加 scaleY 动画
            if (2 != panelWindowInfo.animatedProvider.closeType) ObjectAnimator.ofFloat(editView, "scaleY", panelWindowInfo.animatedProvider.editScaleY) else null,
            ObjectAnimator.ofFloat(functionMenuView, "translationY", panelWindowInfo.animatedProvider.pageBottomBarTy)
        )

        // 合并顶部栏动画与编辑区动画
        val windowAnimators = buildWindowAnimators(panelWindowInfo)
        // The top bar animators are placed before the edit view and function menu animators in the
        // merged array.
        val animators = ArrayMergeUtils.merge(windowAnimators, swipeUpToCloseAnimators) as Array<Animator>

        playPanelAnim(listener, fragment, panelWindowInfo.animatedProvider, true, *animators)
    }

    fun scaleEditView(scaleX: Float, scaleY: Float) {
        // scaleX takes the given value, but scaleY multiplies the current scale. For example, with
        // scaleY at 0.8, passing 0.5 sets it to 0.4.
        val animatorX = ObjectAnimator.ofFloat(editView, "scaleX", scaleX)
        val animatorY = ObjectAnimator.ofFloat(editView, "scaleY", editView.scaleY * scaleY)
        // A zero duration applies the values at once. These animators are separate from
        // currentAnimatorSet, so cancelAnimation does not stop them.
        animatorX.duration = 0L
        animatorY.duration = 0L
        animatorX.start()
        animatorY.start()
    }

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * Read through the binding on every access, so these are whatever views the binding returns at
     * that moment.
     */
    private val topBarView: View
        get() = panelAnimViewBinding.topBarView

    private val functionMenuView: View
        get() = panelAnimViewBinding.functionMenuView

    private val editView: View
        get() = panelAnimViewBinding.editView

}
