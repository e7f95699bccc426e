/*
 * Wraps a list of CubicPointF keyframes and turns them into a CubicPointKeyframeAnimation. The
 * no-arg constructor supplies a single keyframe fixed at (0, 0, 0).
 */
package com.airbnb.lottie.model.animatable;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.CubicPointKeyframeAnimation;
import com.airbnb.lottie.model.CubicPointF;
import com.airbnb.lottie.value.Keyframe;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AnimatableCubicPointValue implements AnimatableValue<CubicPointF, CubicPointF> {
    private final List<Keyframe<CubicPointF>> keyframes;

    public AnimatableCubicPointValue() {
        keyframes = Collections.singletonList(new Keyframe<>(new CubicPointF(0f, 0f, 0f)));
    }

    public AnimatableCubicPointValue(List<Keyframe<CubicPointF>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public BaseKeyframeAnimation<CubicPointF, CubicPointF> createAnimation() {
        // Reading element 0 requires a non-empty list. Both branches return the same animation
        // type over the same keyframes.
        if (keyframes.get(0).isStatic()) {
            return new CubicPointKeyframeAnimation(keyframes);
        }

        return new CubicPointKeyframeAnimation(keyframes);

    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        // An empty keyframe list prints as an empty string instead of "values=[]".
        if (!keyframes.isEmpty()) {
            sb.append("values=").append(Arrays.toString(keyframes.toArray()));
        }
        return sb.toString();
    }
}
