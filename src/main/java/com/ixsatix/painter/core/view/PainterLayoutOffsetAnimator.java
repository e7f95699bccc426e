/*
 * Animator listener that fixes start offsets, per-axis ratios and a fraction at construction. On
 * every frame it passes them, together with the running animator, to
 * PainterLayout.applyAnimatedOffset.
 */
package com.ixsatix.painter.core.view;

import android.animation.ValueAnimator;

final class PainterLayoutOffsetAnimator implements ValueAnimator.AnimatorUpdateListener {
    private final PainterLayout layout;
    private final int startX;
    private final float ratioX;
    private final int startY;
    private final float ratioY;
    /**
     * Each listener carries one fixed set of values, so different offsets need a new listener.
     */
    private final float fraction;

    public PainterLayoutOffsetAnimator(PainterLayout layout, int startX, float ratioX, int startY, float ratioY, float fraction) {
        this.layout = layout;
        this.startX = startX;
        this.ratioX = ratioX;
        this.startY = startY;
        this.ratioY = ratioY;
        this.fraction = fraction;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        layout.applyAnimatedOffset(startX, ratioX, startY, ratioY, fraction, animator);
    }
}
