package com.ixsatix.foundations.sdk.imageloader;

/**
 * Told the loaded image (a Bitmap) or the failure.
 */
public interface ImageLoadCallback<T> {

    /** fromCache: the image came from the memory or disk cache. */
    void onSuccess(T result, boolean fromCache);

    void onError(Exception error);
}
