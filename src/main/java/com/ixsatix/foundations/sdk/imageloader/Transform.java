package com.ixsatix.foundations.sdk.imageloader;

/**
 * A transformation LoadOptions can ask for.
 */
public enum Transform {
    blur,
    radius,
    circle
}
