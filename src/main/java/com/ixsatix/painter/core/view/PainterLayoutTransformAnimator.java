/*
 * Per-frame link for a scale-and-pan animation. The start and end scale and x/y translation are
 * fixed at construction. Each update passes all six values, together with the animator, to
 * PainterLayout.applyAnimatedTransform.
 */
package com.ixsatix.painter.core.view;

import android.animation.ValueAnimator;

final class PainterLayoutTransformAnimator implements ValueAnimator.AnimatorUpdateListener {
    private final PainterLayout layout;
    private final float scaleFrom;
    private final float transXFrom;
    private final float transYFrom;
    /**
     * The target values cannot change, so a different target needs a new listener.
     */
    private final float scaleTo;
    private final float transXTo;
    private final float transYTo;

    PainterLayoutTransformAnimator(PainterLayout layout,
                                   float scaleFrom, float transXFrom, float transYFrom,
                                   float scaleTo, float transXTo, float transYTo) {
        this.layout = layout;
        this.scaleFrom = scaleFrom;
        this.transXFrom = transXFrom;
        this.transYFrom = transYFrom;
        this.scaleTo = scaleTo;
        this.transXTo = transXTo;
        this.transYTo = transYTo;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        layout.applyAnimatedTransform(
                scaleFrom, transXFrom, transYFrom,
                scaleTo, transXTo, transYTo,
                animator
        );
    }
}
