/*
 * Loads a string image source into an ImageView through Glide. Empty sources and null views are
 * ignored. The disk cache is skipped.
 */
package com.ixsatix.video.clip.old.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoader {
    public static void loadImage(ImageView view, String source) {
        if (TextUtils.isEmpty(source) || view == null) {
            return;
        }

        // Glide is bound to the application context, not the view's own context.
        // DiskCacheStrategy.NONE means nothing from this load is written to disk.
        RequestBuilder request = (RequestBuilder) Glide.with(view.getContext().getApplicationContext()).load(source).diskCacheStrategy(DiskCacheStrategy.NONE);
        request.into(view);
    }
}
