package com.ixsatix.foundations.sdk.imageloader;

/**
 * The name some callers use for {@link ImageLoader}.
 */
public final class ImageLoaderManager {

    private ImageLoaderManager() {
    }

    public static ImageLoader getInstance() {
        return ImageLoader.getInstance();
    }
}
