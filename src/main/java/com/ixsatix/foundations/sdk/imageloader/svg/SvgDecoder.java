package com.ixsatix.foundations.sdk.imageloader.svg;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.request.target.Target;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an SVG stream into an {@link SVG} for Glide (ProgressAppGlideModule registers it for
 * InputStream to SVG; SvgDrawableTranscoder then renders it). A requested size, when Glide passes
 * one, becomes the document's width and height.
 */
public class SvgDecoder implements ResourceDecoder<InputStream, SVG> {

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) {
        return true;
    }

    @Override
    public Resource<SVG> decode(@NonNull InputStream source, int width, int height,
            @NonNull Options options) throws IOException {
        try {
            SVG svg = SVG.getFromInputStream(source);
            if (width != Target.SIZE_ORIGINAL) {
                svg.setDocumentWidth(width);
            }
            if (height != Target.SIZE_ORIGINAL) {
                svg.setDocumentHeight(height);
            }
            return new SimpleResource<>(svg);
        } catch (SVGParseException ex) {
            throw new IOException("Cannot load SVG from stream", ex);
        }
    }
}
