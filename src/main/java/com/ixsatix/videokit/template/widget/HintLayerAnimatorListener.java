/*
 * Forwards every frame of a ValueAnimator to the HintLayer it was built with, passing the animator
 * unchanged to onShowTipsUpdate.
 */
package com.ixsatix.videokit.template.widget;

import android.animation.ValueAnimator;

public final class HintLayerAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final HintLayer layer;

    public HintLayerAnimatorListener(HintLayer layer) {
        this.layer = layer;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        layer.onShowTipsUpdate(valueAnimator);
    }
}
