/*
 * Loads bitmaps from a path, optionally through an ElementFilter, at a given size or from a cache,
 * and reports each result through a BitmapCallback.
 */
package com.ixsatix.painter.editor.cache;

import com.ixsatix.painter.core.model.ElementFilter;

public interface BitmapProvider {
    void loadBitmap(String path, BitmapCallback callback);

    void loadFiltered(String path, ElementFilter filter, BitmapCallback callback);

    void loadFilteredSized(String path, ElementFilter filter, float width, float height, BitmapCallback callback);

    /**
     * Takes the same arguments as loadFilteredSized; each implementation must still provide this
     * cached variant, because no default forwards to it.
     */
    void loadFilteredSizedCached(String path, ElementFilter filter, float width, float height, BitmapCallback callback);

    /**
     * Same as loadFiltered.
     */
    default void loadBitmap(String path, ElementFilter filter, BitmapCallback callback) {
        loadFiltered(path, filter, callback);
    }

    /**
     * Same as loadFilteredSized.
     */
    default void loadBitmap(String path, ElementFilter filter, float width, float height, BitmapCallback callback) {
        loadFilteredSized(path, filter, width, height, callback);
    }
}
