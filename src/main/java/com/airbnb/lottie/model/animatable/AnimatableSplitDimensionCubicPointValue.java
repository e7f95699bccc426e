/*
 * Combines three independent float animatables into a single CubicPointF animation. Each axis is
 * animated on its own, and the resulting three animations are handed to
 * SplitDimensionCubicPointKeyframeAnimation.
 */
package com.airbnb.lottie.model.animatable;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.SplitDimensionCubicPointKeyframeAnimation;
import com.airbnb.lottie.model.CubicPointF;

/**
 * Represents a point split into separate x, y and z animatable values
 */
public class AnimatableSplitDimensionCubicPointValue implements AnimatableValue<CubicPointF, CubicPointF> {
    private final AnimatableFloatValue animatableXDimension;
    private final AnimatableFloatValue animatableYDimension;
    private final AnimatableFloatValue animatableZDimension;

    public AnimatableSplitDimensionCubicPointValue(AnimatableFloatValue animatableXDimension,
                                                   AnimatableFloatValue animatableYDimension,
                                                   AnimatableFloatValue animatableZDimension) {
        this.animatableXDimension = animatableXDimension;
        this.animatableYDimension = animatableYDimension;
        this.animatableZDimension = animatableZDimension;
    }

    @Override
    public BaseKeyframeAnimation<CubicPointF, CubicPointF> createAnimation() {
        // Each call creates fresh per-axis animations, so no two returned animations share axis
        // state. The arguments are passed in x, y, z order, matching the constructor.
        return new SplitDimensionCubicPointKeyframeAnimation(
                animatableXDimension.createAnimation(),
                animatableYDimension.createAnimation(),
                animatableZDimension.createAnimation());
    }
}
