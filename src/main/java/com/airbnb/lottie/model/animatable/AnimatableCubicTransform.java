/*
 * Holds a layer's 3D transform: anchor point, position, scale, rotation about x, y and z, opacity,
 * and start and end opacity. createAnimation passes the whole object to
 * CubicTransformKeyframeAnimation, which reads these values through the getters. toContent returns
 * null, so the model contributes no drawable content of its own. Apart from the three rotation
 * fields, which are non-final and package-private, every field is fixed at construction.
 */
package com.airbnb.lottie.model.animatable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.ModifierContent;
import com.airbnb.lottie.animation.keyframe.CubicTransformKeyframeAnimation;
import com.airbnb.lottie.model.CubicPointF;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

/**
 * Contains all modifier properties of a layer including:
 * Position, anchor point, scale, rotation, opacity, start opacity, end opacity.
 */
public class AnimatableCubicTransform implements ModifierContent, ContentModel {
    private final AnimatableCubicPointValue anchorPoint;
    private final AnimatableValue<CubicPointF, CubicPointF> position;
    private final AnimatableCubicScaleValue scale;
    private final AnimatableFloatValue startOpacity;
    private final AnimatableFloatValue endOpacity;
    private final AnimatableIntegerValue opacity;

    /**
     * These three are not final and are visible within the package. Both constructors assign them,
     * so the null initialiser only matters before construction finishes.
     */
    AnimatableFloatValue rotationX = null; // 3D 旋转：x、y、z 轴
    AnimatableFloatValue rotationY = null;
    AnimatableFloatValue rotationZ = null;

    public AnimatableCubicTransform() {
        // The arguments follow the main constructor's order. The three float values after scale
        // are the x, y and z rotations, the integer value is opacity, and the last two floats are
        // start and end opacity.
        this(
                new AnimatableCubicPointValue(),
                new AnimatableCubicPointValue(),
                new AnimatableCubicScaleValue(),
                new AnimatableFloatValue(),
                new AnimatableFloatValue(),
                new AnimatableFloatValue(),
                new AnimatableIntegerValue(),
                new AnimatableFloatValue(),
                new AnimatableFloatValue()
        );
    }

    /**
     * The parameter order differs from the field declaration order, with rotations coming before
     * opacity, so callers must match it. position takes any CubicPointF animatable, including the
     * split per-axis form.
     */
    public AnimatableCubicTransform(AnimatableCubicPointValue anchorPoint, AnimatableValue<CubicPointF, CubicPointF> position,
                                    AnimatableCubicScaleValue scale,
                                    AnimatableFloatValue rotationX, AnimatableFloatValue rotationY, AnimatableFloatValue rotationZ,
                                    AnimatableIntegerValue opacity, AnimatableFloatValue startOpacity, AnimatableFloatValue endOpacity) {
        this.anchorPoint = anchorPoint;
        this.position = position;
        this.scale = scale;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.rotationZ = rotationZ;
        this.opacity = opacity;
        this.startOpacity = startOpacity;
        this.endOpacity = endOpacity;
    }

    /**
     * Every call builds a new animation object bound to this transform.
     */
    public CubicTransformKeyframeAnimation createAnimation() {
        return new CubicTransformKeyframeAnimation(this);
    }

    public AnimatableCubicPointValue getAnchorPoint() {
        return anchorPoint;
    }

    public AnimatableFloatValue getEndOpacity() {
        return endOpacity;
    }

    public AnimatableIntegerValue getOpacity() {
        return opacity;
    }

    public AnimatableValue<CubicPointF, CubicPointF> getPosition() {
        return position;
    }

    public AnimatableFloatValue getRotationX() {
        return rotationX;
    }

    public AnimatableFloatValue getRotationY() {
        return rotationY;
    }

    public AnimatableFloatValue getRotationZ() {
        return rotationZ;
    }

    public AnimatableCubicScaleValue getScale() {
        return scale;
    }

    public AnimatableFloatValue getStartOpacity() {
        return startOpacity;
    }

    /**
     * Returns null for any drawable and layer.
     */
    @Override public Content toContent(LottieDrawable drawable, BaseLayer layer) {
        return null;
    }
}
