package com.ixsatix.foundations.sdk.imageloader;

/**
 * What kind of image LoadOptions loads.
 */
public enum Format {
    IMAGE_FORMAT,
    GIF_FORMAT
}
