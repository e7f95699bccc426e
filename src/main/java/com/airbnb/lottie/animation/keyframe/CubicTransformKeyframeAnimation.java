/*
 * Drives a 3D layer transform. The constructor turns each animatable part of an
 * AnimatableCubicTransform into its own keyframe animation, setProgress moves all of them to one
 * shared progress value, and the getters read their current values. Start and end opacity are
 * optional and may be null, so they are created and advanced only when present. Getters reflect
 * the last setProgress call, while getMatrix ignores the animated values.
 */
package com.airbnb.lottie.animation.keyframe;

import android.graphics.Matrix;

import com.airbnb.lottie.model.CubicPointF;
import com.airbnb.lottie.model.animatable.AnimatableCubicTransform;
import com.airbnb.lottie.value.RotationXYZ;
import com.airbnb.lottie.value.ScaleXYZ;

public class CubicTransformKeyframeAnimation {

    private final BaseKeyframeAnimation<CubicPointF, CubicPointF> anchorPoint;
    /**
     * The wildcard keyframe type lets any animation whose output is a CubicPointF serve as
     * position.
     */
    private final BaseKeyframeAnimation<?, CubicPointF> position;
    private final BaseKeyframeAnimation<ScaleXYZ, ScaleXYZ> scale;
    private final BaseKeyframeAnimation<Float, Float> rotationX;
    private final BaseKeyframeAnimation<Float, Float> rotationY;
    private final BaseKeyframeAnimation<Float, Float> rotationZ;
    private final BaseKeyframeAnimation<Integer, Integer> opacity;


    private final BaseKeyframeAnimation<?, Float> startOpacity;
    private final BaseKeyframeAnimation<?, Float> endOpacity;

    public CubicTransformKeyframeAnimation(AnimatableCubicTransform animatableTransform) {
        this.anchorPoint = animatableTransform.getAnchorPoint().createAnimation();
        this.position = animatableTransform.getPosition().createAnimation();
        this.scale = animatableTransform.getScale().createAnimation();
        this.rotationX = animatableTransform.getRotationX().createAnimation();
        this.rotationY = animatableTransform.getRotationY().createAnimation();
        this.rotationZ = animatableTransform.getRotationZ().createAnimation();
        this.opacity = animatableTransform.getOpacity().createAnimation();

        // A missing start or end opacity is kept as null rather than an animation, which is why
        // setProgress checks both for null.
        if (animatableTransform.getStartOpacity() != null) {
            this.startOpacity = animatableTransform.getStartOpacity().createAnimation();
        } else {
            this.startOpacity = null;
        }
        if (animatableTransform.getEndOpacity() != null) {
            this.endOpacity = animatableTransform.getEndOpacity().createAnimation();
        } else {
            this.endOpacity = null;
        }
    }

    public CubicPointF getAnchor() {
        return anchorPoint.getValue();
    }

    // Always a new identity matrix.
    public Matrix getMatrix() {
        return new Matrix();
    }
    public int getOpacity() {
        return opacity.getValue();
    }
    public CubicPointF getPosition() {
        return position.getValue();
    }
    /**
     * Each axis comes from a separate float animation, and a new RotationXYZ is built on every
     * call; current values 0, 90 and 45 give a rotation of 0, 90, 45.
     */
    public RotationXYZ getRotation() {
        float rotationX = this.rotationX.getValue();
        float rotationY = this.rotationY.getValue();
        float rotationZ = this.rotationZ.getValue();
        return new RotationXYZ(rotationX,rotationY,rotationZ);
    }

    public ScaleXYZ getScale() {
        return this.scale.getValue();
    }
    /**
     * Every part, including the optional opacities when present, gets the same progress so the
     * getters never mix values from different frames.
     */
    public void setProgress(float progress) {
        anchorPoint.setProgress(progress);
        position.setProgress(progress);
        scale.setProgress(progress);
        rotationX.setProgress(progress);
        rotationY.setProgress(progress);
        rotationZ.setProgress(progress);
        opacity.setProgress(progress);
        if (startOpacity != null) {
            startOpacity.setProgress(progress);
        }
        if (endOpacity != null) {
            endOpacity.setProgress(progress);
        }
    }
}
