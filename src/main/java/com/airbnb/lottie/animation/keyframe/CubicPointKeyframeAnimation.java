/*
 * Blends three-component points between a keyframe's start and end values. Keyframes missing
 * either endpoint are rejected, a registered value callback supplies the result when set, and
 * otherwise x, y and z are interpolated linearly into one reused point.
 */
package com.airbnb.lottie.animation.keyframe;

import com.airbnb.lottie.model.CubicPointF;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class CubicPointKeyframeAnimation extends KeyframeAnimation<CubicPointF>{

    // Reusable to reduce allocations.
    private final CubicPointF point = new CubicPointF();

    public CubicPointKeyframeAnimation(List<Keyframe<CubicPointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public CubicPointF getValue(Keyframe<CubicPointF> keyframe, float keyframeProgress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        CubicPointF startPoint = keyframe.startValue;
        CubicPointF endPoint = keyframe.endValue;

        if (valueCallback != null) {
            return valueCallback.getValueInternal(
                    keyframe.startFrame, keyframe.endFrame,
                    startPoint, endPoint, keyframeProgress,
                    getLinearCurrentKeyframeProgress(), getProgress());
        }

        // With start x 0, end x 10 and progress 0.25, x becomes 2.5; y and z follow the same
        // formula.
        point.set(
                startPoint.x + (endPoint.x - startPoint.x) * keyframeProgress,
                startPoint.y + (endPoint.y - startPoint.y) * keyframeProgress,
                startPoint.z + (endPoint.z - startPoint.z) * keyframeProgress);
        // The same instance is returned on every call, so a value kept across calls changes under
        // the caller.
        return point;
    }
}
