/*
 * Receives the outcome of an image or SVG request, keyed by url.
 */
package com.ixsatix.module.tools.base.photo.template.cache;

import android.graphics.Bitmap;

public interface LoadCallback {
    void onLoadSuccess(String url, Bitmap bitmap);
    void onLoadFailed(String url);
}
