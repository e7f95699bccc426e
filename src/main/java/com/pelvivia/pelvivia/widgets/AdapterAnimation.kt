/*
 * Fades each list item in while sliding it up.
 */
package com.pelvivia.pelvivia.widgets

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import com.chad.library.adapter.base.animation.BaseAnimation

/**
 * 列表项进入动画：淡入并从下方轻微上移
 */
class AdapterAnimation : BaseAnimation {
    /**
     * measuredHeight is read when the animators are built, e.g. 200 px starts 50 px lower.
     */
    override fun getAnimators(view: View): Array<Animator> {
        return arrayOf(
            ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(view, "translationY", view.measuredHeight / 4f, 0f)
        )
    }
}
