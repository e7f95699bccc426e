/*
 * Plain holder for text styling settings covering gradient, light and shadow. Every value is set
 * once in the constructor and then only read through getters, since there are no setters. Nothing
 * is animated here: the gradient start and end points are stored as AnimatablePointValue and
 * handed back to the caller unchanged.
 */
package com.airbnb.lottie.model.effect;

import com.airbnb.lottie.model.animatable.AnimatablePointValue;

public class TextEffect extends Effect {

    /**
     * Named codes 0, 1 and 2 for gradient, light and shadow. Nothing in this class compares
     * textType against them.
     */
    public static final int GRADIENT_TYPE = 0;
    public static final int LIGHT_TYPE = 1;
    public static final int SHADOW_TYPE = 2;

    private int textType; //字体使用哪些effect
    private int gradientStartColor;
    private int gradientEndColor;
    /**
     * These points are kept as animatables, not as created animations, unlike the other effects,
     * which call createAnimation in their constructors.
     */
    private AnimatablePointValue startPointValue;
    private AnimatablePointValue endPointValue;
    private int gradientShape;
    private int lightColor;
    private float lightRadius;
    private float lightIntensity;
    private int shadowColor;
    private float shadowOffsetX;
    private float shadowOffsetY;
    private float shadowRadius;
    private float shadowOpacity;


    /**
     * The parameter order differs from the field order, because the gradient points come before
     * the colours. The arguments group as gradient (points, start and end colour, shape), then
     * light (colour, radius, intensity), then shadow (colour, x and y offset, radius, opacity).
     */
    public TextEffect(int textType, AnimatablePointValue startPointValue, AnimatablePointValue endPointValue,
                      int gradientStartColor, int gradientEndColor, int gradientShape,
                      int lightColor, float lightRadius, float lightIntensity,
                      int shadowColor, float shadowOffsetX, float shadowOffsetY, float shadowRadius, float shadowOpacity) {

        this.textType = textType;
        this.startPointValue = startPointValue;
        this.endPointValue = endPointValue;
        this.gradientStartColor = gradientStartColor;
        this.gradientEndColor = gradientEndColor;
        this.gradientShape = gradientShape;
        this.lightColor = lightColor;
        this.lightRadius = lightRadius;
        this.lightIntensity = lightIntensity;
        this.shadowColor = shadowColor;
        this.shadowOffsetX = shadowOffsetX;
        this.shadowOffsetY = shadowOffsetY;
        this.shadowRadius = shadowRadius;
        this.shadowOpacity = shadowOpacity;
    }

    public AnimatablePointValue getEndPointValue() {
        return endPointValue;
    }

    public int getGradientEndColor() {
        return gradientEndColor;
    }

    public int getGradientShape() {
        return gradientShape;
    }

    public int getGradientStartColor() {
        return gradientStartColor;
    }

    public int getLightColor() {
        return lightColor;
    }

    public float getLightIntensity() {
        return lightIntensity;
    }

    public float getLightRadius() {
        return lightRadius;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowOffsetX() {
        return shadowOffsetX;
    }

    public float getShadowOffsetY() {
        return shadowOffsetY;
    }

    public float getShadowOpacity() {
        return shadowOpacity;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public AnimatablePointValue getStartPointValue() {
        return startPointValue;
    }

    public int getTextType() {
        return textType;
    }
}
