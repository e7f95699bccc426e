/*
 * Gradient color model with no members of its own, differing from GradientColorModel only by type.
 */
package com.evrinia.daydaytobusiness.refactor.model.mark.common;

public class GradientTextColorModel extends GradientColorModel {
}
