/*
 * Runs editor panel animations as one AnimatorSet of 250 ms with a decelerate interpolator. Only
 * the latest set is kept, so it can be cancelled or detached. playPanelAnim wraps the caller's
 * PanelAnimListener in a PanelAnimatorListener, and startAnimators wraps that again in a
 * forwarding listener. Both nested listeners pass on only start and end events.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate.anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ixsatix.foundations.framework.lifecycle.delegate.ViewModelDelegate
import com.ixsatix.foundations.sdk.core.AnimationUtils
import com.ixsatix.module.photo.platform.panel.AnimatedProvider
import com.ixsatix.module.photo.platform.panel.PanelAnimListener
import com.ixsatix.module.ttxs.imageedit.common.base.vm.BaseEditorViewModel
import java.lang.ref.WeakReference

open class BasePanelAnimVMDelegate<VM : BaseEditorViewModel<*, *>>(
    activity: FragmentActivity,
    vm: VM
) : ViewModelDelegate<VM>(activity, vm) {

    /**
     * Holds the set most recently started. Replacing it strips listeners from the old set, so that
     * set's callbacks stop reaching panel listeners.
     */
    private var currentAnimatorSet: AnimatorSet? = null

    open fun syncEditorElement() {
        // Pushes the editor manager's current selection into the editor. Nothing happens when the
        // editor is null.
        viewModel.editor?.syncSelectedElement(viewModel.editorManager3?.selectedElement)
    }

    open fun startAnimators(animatorListener: Animator.AnimatorListener?, vararg animators: Animator) {
        val animatorSet = AnimationUtils.buildAnimatorSet(
            250L,
            ForwardingAnimatorListener(animatorListener),
            *animators
        )
        playAnimatorSet(animatorSet)
    }

    open fun playAnimatorSet(animatorSet: AnimatorSet) {
        playAnimatorSetWithListener(animatorSet, null)
    }

    open fun playAnimatorSetWithListener(animatorSet: AnimatorSet, animatorListener: Animator.AnimatorListener?) {
        // Listeners are cleared from the previous set before the swap. A still-running earlier set
        // no longer reports to its panel listener, but it is not cancelled here.
        currentAnimatorSet?.listeners?.clear()
        this.currentAnimatorSet = animatorSet
        animatorSet.interpolator = DecelerateInterpolator()
        if (animatorListener != null) {
            currentAnimatorSet?.addListener(ForwardingAnimatorListener(animatorListener))
        }
        currentAnimatorSet?.start()
    }

    open fun playPanelAnim(
        onAnimListener: PanelAnimListener?,
        fragment: Fragment?,
        panelWindowInfo: AnimatedProvider,
        isOpenAnim: Boolean,
        vararg animators: Animator
    ) {
        // The fragment is held weakly, so the listener reports null if the fragment has been
        // collected by the time the animation starts or ends.
        startAnimators(
            PanelAnimatorListener(onAnimListener, WeakReference(fragment), panelWindowInfo.scale, isOpenAnim),
            *animators
        )
    }

    open fun cancelAnimation() {
        // Only a running set is cancelled. Animator.cancel also fires onAnimationEnd, which the
        // forwarding listeners relay to the panel listener.
        if (currentAnimatorSet?.isRunning == true) {
            currentAnimatorSet?.cancel()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Detaches the listeners so panel callbacks stop after the ViewModel is cleared. The set
        // itself is not stopped.
        currentAnimatorSet?.listeners?.clear()
    }


    class ForwardingAnimatorListener(private val listener: Animator.AnimatorListener?) :
        AnimationUtils.SimpleAnimatorListener() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            listener?.onAnimationEnd(animation)
        }

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            listener?.onAnimationStart(animation)
        }
    }

    class PanelAnimatorListener(
        private val onAnimListener: PanelAnimListener?,
        private val fragmentRef: WeakReference<Fragment?>,
        private val scale: FloatArray,
        private val openAnim: Boolean
    ) : AnimationUtils.SimpleAnimatorListener() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            onAnimListener?.onAnimEnd(animation, fragmentRef.get(), openAnim)
        }

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            onAnimListener?.onAnimStart(animation, scale, fragmentRef.get(), openAnim)
        }

    }

}
