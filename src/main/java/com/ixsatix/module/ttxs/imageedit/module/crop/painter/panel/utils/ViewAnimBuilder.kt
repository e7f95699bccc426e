/*
 * Builds an AnimatorSet for one target view. setTarget picks the view, translateX adds a
 * translationX animator for it to the shared set, and start applies one duration to the whole set
 * and starts it.
 */
package com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

import kotlin.jvm.JvmStatic

class ViewAnimBuilder {
    val mAnimSet by lazy { AnimatorSet() }

    var mView: View? = null

    fun addListener(listener:Animator.AnimatorListener) {
        mAnimSet.addListener(listener)
    }

    fun setTarget(view: View): ViewAnimBuilder {
        mView = view
        return this
    }

    fun translateX(vararg values: Float) {
        mAnimSet.playTogether(ObjectAnimator.ofFloat(mView, "translationX", *values))
    }

    fun isRunning() = mAnimSet.isStarted || mAnimSet.isRunning

    fun start(duration: Long) {
        mAnimSet.duration = duration
        mAnimSet.start()
        // The target is cleared after starting, so setTarget must be called again before adding
        // more animators.
        mView = null
    }

    companion object {
        @JvmStatic fun create(): ViewAnimBuilder {
            return ViewAnimBuilder()
        }
    }
}
