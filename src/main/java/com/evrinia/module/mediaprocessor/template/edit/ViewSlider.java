/*
 * Plays a 300 ms linear horizontal slide on a view and tells an optional listener when it starts
 * and ends. The view is disabled while it moves, so it cannot be tapped mid-slide.
 */
package com.evrinia.module.mediaprocessor.template.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ViewSlider {


    public interface SlideListener {
        void onSlideStart();

        void onSlideEnd();
    }

    /**
     * The from and to values are pixels for the translationX property. A null view makes this a
     * no-op, and a null listener is allowed.
     */
    public void animateTranslation(final View view, int fromTranslationX, int toTranslationX,
                                   final SlideListener listener) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", fromTranslationX, toTranslationX);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Re-enables the view that onAnimationStart disabled before notifying the
                // listener, so the listener already sees a usable view.
                view.setEnabled(true);
                if (listener != null) {
                    listener.onSlideEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setEnabled(false);
                if (listener != null) {
                    listener.onSlideStart();
                }
            }
        });
        animator.start();
    }
}
