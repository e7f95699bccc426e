/*
 * Forwards every ValueAnimator frame to the model's updateMatrixAnimation. Each call passes the
 * start, end and scratch value arrays given at construction, together with the animator, so the
 * model updates its matrix from them on every frame.
 */
package com.ixsatix.painter.editor.model;

import android.animation.ValueAnimator;

public final class MatrixAnimationListener
        implements ValueAnimator.AnimatorUpdateListener {
    public final ImageBoxElementModel model;

    public final float[] startValues;

    public final float[] endValues;

    /**
     * The same array instance is passed on every update, so the model reuses it from frame to
     * frame.
     */
    public final float[] tempValues;

    public MatrixAnimationListener(
            ImageBoxElementModel model,
            float[] startValues,
            float[] endValues,
            float[] tempValues) {
        super();
        this.model = model;
        this.startValues = startValues;
        this.endValues = endValues;
        this.tempValues = tempValues;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        this.model.updateMatrixAnimation(this.startValues, this.endValues, this.tempValues, animator);
    }
}
