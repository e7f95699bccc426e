/*
 * Keeps one Typeface per asset file name for the life of the process. Repeated lookups reuse the
 * first successful load instead of reading the asset again.
 */
package com.ixsatix.focoplatform.widgets.text;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {

    private static HashMap<String, Typeface> cache = new HashMap<>();

    public static Typeface loadTypeface(String filename, Context context) {
        Typeface typeface = cache.get(filename);

        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), filename);
            } catch (Exception e) {
                // Failures are never stored in the map, so a later call for the same file tries to
                // load it again.
                return null;
            }
            cache.put(filename, typeface);
        }

        return typeface;
    }
}
