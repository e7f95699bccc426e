/*
 * Slides a view vertically by animating its translationY over 200 ms. A second view is made
 * visible on show and made invisible once a hide finishes. Both directions share one animator
 * field and cancel whatever it holds before starting, so a new slide replaces a running one.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class ViewSlideAnimator {

    /**
     * Holds the last slide started; it is null until the first show or hide.
     */
    private ValueAnimator mValueAnimator;

    private void cancelAnimator() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }

    private void animateTranslation(final View targetView, final View showView, int value) {
        // A running slide is cancelled first, as its hide listener would hide the view again.
        cancelAnimator();

        showView.setVisibility(View.VISIBLE);
        //使用ObjectAnimator.ofFloat生成ValueAnimator实例，动画针对的属性是translationY，结束值是value，持续时间是200ms
        mValueAnimator = ObjectAnimator.ofFloat(targetView, "translationY", value);
        mValueAnimator.setDuration(200);
        mValueAnimator.start();
    }

    public void showWithAnimation(final View targetView, View showView) {
        animateTranslation(targetView, showView, 0);
    }

    public void hideWithAnimation(final View targetView, final View hideView, int value) {
        cancelAnimator();
        //使用ObjectAnimator.ofFloat生成ValueAnimator实例，动画针对的属性是translationY，结束值是value，持续时间是200ms
        mValueAnimator = ObjectAnimator.ofFloat(targetView, "translationY", value);
        mValueAnimator.setDuration(200);

        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs when the animator is cancelled, because cancel ends it too, so a
                // hide interrupted by another hide still hides the view.
                hideView.setVisibility(View.INVISIBLE);
            }
        });
        mValueAnimator.start();

    }

}
