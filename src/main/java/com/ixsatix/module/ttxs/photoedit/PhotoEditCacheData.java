/*
 * Holds a static bitmap that LogoCropActivity fills with its cropped result.
 */
package com.ixsatix.module.ttxs.photoedit;

import android.graphics.Bitmap;

import java.io.Serializable;

@Deprecated
public class PhotoEditCacheData implements Serializable {
    @Deprecated
    public static Bitmap imageCache;
}
