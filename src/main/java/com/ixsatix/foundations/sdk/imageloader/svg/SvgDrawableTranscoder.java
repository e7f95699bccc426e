/*
 * Turns a decoded SVG into a PictureDrawable, so SVG loads can reach Drawable targets.
 */
package com.ixsatix.foundations.sdk.imageloader.svg;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

/**
 * svg 转 Drawable
 */
public class SvgDrawableTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {

    @Override
    public Resource<PictureDrawable> transcode(Resource<SVG> toTranscode, Options options) {
        // renderToPicture records the document's drawing commands, and the drawable replays them
        // when drawn instead of holding pixels.
        Picture picture = toTranscode.get().renderToPicture();
        PictureDrawable drawable = new PictureDrawable(picture);
        return new SimpleResource<>(drawable);
    }
}
