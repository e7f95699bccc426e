/*
 * Forwards arrow calls to a PagerControl and, in slide, animates the two page views before
 * refreshing the arrows. A direction of 0 skips the animation but still updates the arrows.
 */
package com.evrinia.module.mediaprocessor.template.edit.pager;

import android.view.View;
import android.widget.TextView;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.videokit.VideoKit;
import com.evrinia.module.mediaprocessor.template.edit.ViewSlider;

public class PagerDelegate {
    private PagerControl control;

    public PagerDelegate(PagerControl control) {
        this.control = control;
    }

    public void hideArrows() {
        control.hideArrows();
    }

    public void updateArrows(int currentIndex, int total) {
        control.updateArrows(currentIndex, total);
    }

    public void applyTheme(View firstView, View second, TextView tipsView) {
        control.applyTheme(firstView, second, tipsView);
    }

    public void slide(SlideTransition transition) {
        // 方向为 0 时不做动画；为 1 时新视图从右侧滑入，否则从左侧滑入
        if (transition.getDirection() != 0) {
            View FromView = transition.getFromView();
            View toView = transition.getToView();
            int startTranslationX;
            int endTranslationX;
            int screenWidth = DensityUtils.getScreenWidth(VideoKit.getApplication());
            // Offset that centres the first view horizontally; for example, a screen width of 1080
            // and a view width of 900 give (1080 - 900) / 2 = 90.
            int MidTranslationX = (screenWidth - FromView.getWidth()) / 2;

            // Direction 1: the first view slides in from x = screenWidth to the centre offset,
            // while the second moves from 0 to -screenWidth, so both move leftward. Only the first
            // view's animation reports to the transition's listener.
            if (transition.getDirection() == 1) {
                startTranslationX = MidTranslationX;
                endTranslationX = -screenWidth;
                int maxTranslationX = screenWidth;
                new ViewSlider().animateTranslation(FromView, maxTranslationX, startTranslationX, transition.getListener());
                new ViewSlider().animateTranslation(toView, 0, endTranslationX, null);
            } else {
                startTranslationX = MidTranslationX;
                endTranslationX = screenWidth;
                int maxTranslationX = -FromView.getWidth();
                new ViewSlider().animateTranslation(FromView, maxTranslationX, startTranslationX, transition.getListener());
                new ViewSlider().animateTranslation(toView, 0, endTranslationX, null);
            }
        }
        // Runs at once rather than after the animation, and passes the target index as the total
        // argument of PagerControl.updateArrows.
        control.updateArrows(transition.getCurrentIndex(), transition.getTargetIndex());
    }

    public void setArrowsEnabled(boolean enabled) {
        control.setArrowsEnabled(enabled);
    }
}
