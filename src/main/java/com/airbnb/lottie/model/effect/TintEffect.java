/*
 * Tint effect with two animated colours and an animated intensity. Each getter moves its animation
 * to the given progress, then converts the result. Colours come back as red, green and blue floats
 * from 0 to 1 with alpha dropped, and intensity is divided by 100.
 */
package com.airbnb.lottie.model.effect;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableColorValue;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;

/**
 * Tint
 */
public class TintEffect extends Effect {

    public static final String NAME_EN = "ADBE Tint";
    private BaseKeyframeAnimation<Integer, Integer> firstColor;
    private BaseKeyframeAnimation<Integer, Integer> secondColor;
    private BaseKeyframeAnimation<Float, Float> intensity;

    public TintEffect(AnimatableColorValue firstColor, AnimatableColorValue secondColor, AnimatableFloatValue intensity) {

        this.firstColor = firstColor.createAnimation();
        this.secondColor = secondColor.createAnimation();
        this.intensity = intensity.createAnimation();
    }

    public float[] getFirstColor(float progress) {
        this.firstColor.setProgress(progress);
        int color = this.firstColor.getValue();
        // The channels are extracted from bits 16-23, 8-15 and 0-7. For example, 0xFF8000 gives
        // {1.0, 0.502, 0.0}.
        return new float[]{
                (color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f
        };
    }

    public float getIntensity(float progress) {
        this.intensity.setProgress(progress);
        // An animated value of 50 gives 0.5, and 100 gives 1.0.
        return this.intensity.getValue() / 100f;
    }

    public float[] getSecondColor(float progress) {
        this.secondColor.setProgress(progress);
        int color = this.secondColor.getValue();
        // Same conversion as the first colour, applied to the second animation.
        return new float[]{
                (color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f
        };
    }

}
