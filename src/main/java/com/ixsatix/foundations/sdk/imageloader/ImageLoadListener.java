package com.ixsatix.foundations.sdk.imageloader;

/**
 * Told the loaded image (a Bitmap) or the failure; as {@link ImageLoadCallback}.
 */
public interface ImageLoadListener<T> extends ImageLoadCallback<T> {
}
