/*
 * Loads a cached font file as a Typeface, using the fontCacheDir + name + ".ttf" path that
 * FontDownloader writes to, and returns null when the file is absent or Typeface creation throws.
 */
package com.evrinia.daydaytobusiness.util;

import android.content.Context;
import android.graphics.Typeface;

import com.evrinia.daydaytobusiness.refactor.AppConfig;

import java.io.File;

public class FontLoader {

    public static Typeface loadTypeface(String fontName, Context context) {
        Typeface typeface = null;
        try {
            File file = new File(AppConfig.getInstance().fontCacheDir + fontName + ".ttf");
            if (file.exists()) {
                typeface = Typeface.createFromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeface;
    }

}
