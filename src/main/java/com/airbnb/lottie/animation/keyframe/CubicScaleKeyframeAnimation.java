/*
 * Blends three-axis scale values between a keyframe's start and end. Missing endpoints throw, a
 * registered value callback takes over when present, and otherwise each axis is linearly
 * interpolated into a newly allocated ScaleXYZ.
 */
package com.airbnb.lottie.animation.keyframe;

import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.ScaleXYZ;

import java.util.List;

public class CubicScaleKeyframeAnimation extends KeyframeAnimation<ScaleXYZ> {
    public CubicScaleKeyframeAnimation(List<Keyframe<ScaleXYZ>> keyframes) {
        super(keyframes);
    }

    @Override
    public ScaleXYZ getValue(Keyframe<ScaleXYZ> keyframe, float keyframeProgress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        ScaleXYZ startScale = keyframe.startValue;
        ScaleXYZ endScale = keyframe.endValue;

        // The callback replaces interpolation entirely and is given both frames, both progress
        // measures and the overall progress.
        if (valueCallback != null) {
            return valueCallback.getValueInternal(
                    keyframe.startFrame, keyframe.endFrame,
                    startScale, endScale, keyframeProgress,
                    getLinearCurrentKeyframeProgress(), getProgress());
        }

        // A fresh object on each call, so earlier results never change; scale x going from 1 to 3
        // at progress 0.5 gives 2.
        return new ScaleXYZ(
                MiscUtils.lerp(startScale.getScaleX(), endScale.getScaleX(), keyframeProgress),
                MiscUtils.lerp(startScale.getScaleY(), endScale.getScaleY(), keyframeProgress),
                MiscUtils.lerp(startScale.getScaleZ(), endScale.getScaleZ(), keyframeProgress));
    }
}
