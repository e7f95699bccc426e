/*
 * Animatable 3D scale, stored through BaseAnimatableValue as either one ScaleXYZ or a keyframe
 * list. Its animation is a CubicScaleKeyframeAnimation over those keyframes.
 */
package com.airbnb.lottie.model.animatable;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.CubicScaleKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.ScaleXYZ;

import java.util.List;

public class AnimatableCubicScaleValue extends BaseAnimatableValue<ScaleXYZ, ScaleXYZ> {
    /**
     * Package-private default that gives the identity scale of 1 on every axis.
     */
    AnimatableCubicScaleValue() {
        this(new ScaleXYZ(1f, 1f, 1f));
    }

    public AnimatableCubicScaleValue(ScaleXYZ scale) {
        super(scale);
    }

    public AnimatableCubicScaleValue(List<Keyframe<ScaleXYZ>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<ScaleXYZ, ScaleXYZ> createAnimation() {
        return new CubicScaleKeyframeAnimation(keyframes);
    }
}
