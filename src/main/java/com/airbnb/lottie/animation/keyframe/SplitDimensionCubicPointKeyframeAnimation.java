/*
 * Presents three independent float animations as one point animation with no keyframes of its own.
 * setProgress advances the x, y and z animations, copies their values into one reused point and
 * notifies listeners, and getValue just returns that point.
 */
package com.airbnb.lottie.animation.keyframe;

import com.airbnb.lottie.model.CubicPointF;
import com.airbnb.lottie.value.Keyframe;

import java.util.Collections;

public class SplitDimensionCubicPointKeyframeAnimation extends BaseKeyframeAnimation<CubicPointF, CubicPointF>{

    // Reusable to reduce allocations.
    private final CubicPointF point = new CubicPointF();
    private final BaseKeyframeAnimation<Float, Float> xAnimation;
    private final BaseKeyframeAnimation<Float, Float> yAnimation;
    private final BaseKeyframeAnimation<Float, Float> zAnimation;

    public SplitDimensionCubicPointKeyframeAnimation(BaseKeyframeAnimation<Float, Float> xAnimation,
                                                BaseKeyframeAnimation<Float, Float> yAnimation,
                                                BaseKeyframeAnimation<Float, Float> zAnimation) {
        // An empty keyframe list is passed because values come from the child animations, not from
        // keyframes.
        super(Collections.<Keyframe<CubicPointF>>emptyList());
        this.xAnimation = xAnimation;
        this.yAnimation = yAnimation;
        this.zAnimation = zAnimation;
        // Must run after the fields are assigned, or setProgress would reach null children; it
        // fills the point before first use.
        setProgress(getProgress());
    }

    @Override
    public CubicPointF getValue() {
        return getValue(null, 0);
    }

    @Override
    CubicPointF getValue(Keyframe<CubicPointF> keyframe, float keyframeProgress) {
        // The point is kept up to date by setProgress; the keyframe is not used.
        return point;
    }

    @Override
    public void setProgress(float progress) {
        xAnimation.setProgress(progress);
        yAnimation.setProgress(progress);
        zAnimation.setProgress(progress);
        point.set(xAnimation.getValue(), yAnimation.getValue(), zAnimation.getValue());

        // Listeners are told on each call, whether or not the point changed.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }
}
