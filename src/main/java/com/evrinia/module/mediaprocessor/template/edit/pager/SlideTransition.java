/*
 * One page change that PagerDelegate.slide reads: the current and target indexes, and a direction
 * code where 0 means no animation and 1 selects the leftward slide. It also carries the two views
 * to move and an optional listener attached to the first view's animation; all of these are set
 * once in the constructor.
 */
package com.evrinia.module.mediaprocessor.template.edit.pager;

import android.view.View;

import com.evrinia.module.mediaprocessor.template.edit.ViewSlider;

public class SlideTransition {
    private int currentIndex;
    private int targetIndex;
    private int direction;
    private View fromView;
    private View toView;
    private ViewSlider.SlideListener listener;

    public SlideTransition(int from, int to, int direction, View fromView, View toView, ViewSlider.SlideListener slideListener) {
        this.currentIndex = from;
        this.targetIndex = to;
        this.direction = direction;
        this.fromView = fromView;
        this.toView = toView;
        this.listener = slideListener;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    public int getDirection() {
        return direction;
    }

    public View getFromView() {
        return fromView;
    }

    public View getToView() {
        return toView;
    }

    public ViewSlider.SlideListener getListener() {
        return listener;
    }
}
