/*
 * Empty common base type extended by the blur, corner pin, text and tint effects.
 */
package com.airbnb.lottie.model.effect;

public class Effect {

}
