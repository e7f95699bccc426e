/*
 * Corner-pin effect holding four animated corner points. The constructor builds one animation per
 * corner, and each getter moves that corner's animation to the given progress and returns its
 * value.
 */
package com.airbnb.lottie.model.effect;

import android.graphics.PointF;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableValue;

/**
 * 四点定位
 */
public class QuadLocateEffect extends Effect {


    public static final String NAME_EN = "Corner Pin";
    /**
     * The property names end in 0001 to 0004, in the order left-top, right-top, left-bottom,
     * right-bottom, as assigned by these constants.
     */
    public static final String LEFT_TOP = "Corner Pin-0001";
    public static final String RIGHT_TOP = "Corner Pin-0002";
    public static final String LEFT_BOTTOM = "Corner Pin-0003";
    public static final String RIGHT_BOTTOM = "Corner Pin-0004";

    private final BaseKeyframeAnimation<PointF, PointF> ltPoint;
    private final BaseKeyframeAnimation<PointF, PointF> rtPoint;
    private final BaseKeyframeAnimation<PointF, PointF> lbPoint;
    private final BaseKeyframeAnimation<PointF, PointF> rbPoint;


    public QuadLocateEffect(AnimatableValue<PointF, PointF> ltPoint, AnimatableValue<PointF, PointF> rtPoint, AnimatableValue<PointF, PointF> lbPoint, AnimatableValue<PointF, PointF> rbPoint) {

        // Each corner's animation is created exactly once and owned by this effect. Its progress
        // persists between getter calls.
        this.ltPoint = ltPoint.createAnimation();
        this.rtPoint = rtPoint.createAnimation();
        this.lbPoint = lbPoint.createAnimation();
        this.rbPoint = rbPoint.createAnimation();
    }

    public PointF getLBPoint(float progress) {
        this.lbPoint.setProgress(progress);
        // Each getter affects only its own corner. Calling getLBPoint does not move the other
        // three animations.
        return lbPoint.getValue();
    }


    public PointF getLTPoint(float progress) {
        this.ltPoint.setProgress(progress);
        return ltPoint.getValue();
    }

    public PointF getRBPoint(float progress) {
        rbPoint.setProgress(progress);
        return rbPoint.getValue();
    }

    public PointF getRTPoint(float progress) {
        rtPoint.setProgress(progress);
        return rtPoint.getValue();
    }
}
