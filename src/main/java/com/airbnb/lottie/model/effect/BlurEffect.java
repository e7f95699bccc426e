/*
 * Gaussian blur effect whose size and direction are keyframe animations created once in the
 * constructor. Each getter moves that shared animation to the given progress before reading it.
 * Asking for a different progress therefore changes what later reads return.
 */
package com.airbnb.lottie.model.effect;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.utils.Utils;

/**
 * 高斯模糊
 */
public class BlurEffect extends Effect {


    public static final int BLUR_VALUE = 0;
    public static final int BLUR_VERTICAL = 2;
    public static final int BLUR_ALL = 1;
    public static final int BLUR_HORIZONTAL = 3;
    public static final int BLUR_DIRECTION = 7;
    public static final String NAME_EN = "Gaussian Blur";
    private final BaseKeyframeAnimation<Float, Float> blurSize; //模糊大小
    private final BaseKeyframeAnimation<Integer, Integer> blurDirection;

    public BlurEffect(AnimatableFloatValue blurSize, AnimatableIntegerValue blurDirection) {

        this.blurSize = blurSize.createAnimation();
        this.blurDirection = blurDirection.createAnimation();
    }

    public float getBlurSize(float progress) {
        this.blurSize.setProgress(progress);
        // The animated value is divided by dpScale twice. With a value of 8 and dpScale 2, the
        // result is 2.
        return this.blurSize.getValue() / Utils.dpScale() / Utils.dpScale();
    }

    public boolean isBlurHorizontal(float progress) {
        this.blurDirection.setProgress(progress);
        int value = this.blurDirection.getValue();
        // BLUR_ALL counts for both directions. A value of 1 is true here and in isBlurVertical,
        // while 3 is true only here.
        return (value == BLUR_ALL || value == BLUR_HORIZONTAL);
    }

    public boolean isBlurVertical(float progress) {
        this.blurDirection.setProgress(progress);
        int value = this.blurDirection.getValue();
        return (value == BLUR_ALL || value == BLUR_VERTICAL);
    }

}
