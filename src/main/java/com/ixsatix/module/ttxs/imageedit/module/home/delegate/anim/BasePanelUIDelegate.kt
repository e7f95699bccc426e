/*
 * Gives panel UI delegates an optional AnimatorSet whose listeners are stripped on destroy, and a
 * PanelAnimCallback with start and end hooks.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate.anim

import android.animation.Animator
import android.animation.AnimatorSet
import androidx.fragment.app.Fragment
import com.ixsatix.module.ttxs.imageedit.common.base.delegate.BasImageEditorUIDelegate

/**
 * The constructor is protected and passes null for both parent arguments, so only subclasses
 * create instances.
 */
open class BasePanelUIDelegate<VM : BasImageEditorUIDelegate.EditorProvider> protected constructor() : BasImageEditorUIDelegate<VM>(null, null) {

    private var animatorSet: AnimatorSet? = null


    override fun onDestroy() {
        super.onDestroy()
        animatorSet?.listeners?.clear()
    }

    interface PanelAnimCallback {
        /**
         * 动画结束回调，可能是开启或者隐藏的任何一个动画
         */
        fun onPanelAnimEnd(animator: Animator?, fragment: Fragment?)

        /**
         * 动画开始播放回调
         *
         * @param scaleValues 动画过程中缩放的值
         */
        fun onPanelAnimStart(animator: Animator?, scaleValues: FloatArray?, fragment: Fragment?)
    }
}
