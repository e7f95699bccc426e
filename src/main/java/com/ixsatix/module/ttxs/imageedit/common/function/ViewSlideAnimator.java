/*
 * One ObjectAnimator on translationY is created by the first show and reused afterwards. hide does
 * nothing until that show has run, and both paths cancel a running animation before starting.
 */
package com.ixsatix.module.ttxs.imageedit.common.function;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * 视图从上方滑入显示、反向滑出隐藏的动画
 */
public class ViewSlideAnimator {

    private View view;
    private ObjectAnimator animator;

    public ViewSlideAnimator(View view) {
        this.view = view;
    }

    public void show() {
        if (view == null){
            return;
        }
        // The view stays hidden until it is measured. The post runs after layout so getHeight is
        // known, and the start listener makes the view visible only once it is already offset
        // upward.
        view.setVisibility(View.INVISIBLE);

        view.post(new Runnable() {
            @Override
            public void run() {
                cancelAnimation();

                if (animator == null) {
                    // Built once, so the start offset keeps the height measured on the first show,
                    // and later shows reuse it.
                    animator = ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0);
                    animator.setDuration(250);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            view.setVisibility(View.VISIBLE);
                        }
                    });
                }
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
            }
        });
    }

    public void hide() {
        if (animator == null) {
            return;
        }
        cancelAnimation();
        animator.setInterpolator(new AccelerateInterpolator());
        // Reversing moves translationY from 0 back to minus the height; the view stays VISIBLE
        // afterwards.
        animator.reverse();
    }

    public void cancelAnimation(){
        if(animator != null) {
            animator.cancel();
        }
    }
}
