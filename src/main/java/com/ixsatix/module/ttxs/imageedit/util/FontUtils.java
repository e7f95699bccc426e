/*
 * Reads the platform's private system font table from Typeface by reflection and picks a default
 * font name from it. getSystemDefaultFontName calls getSystemFontMap, which logs each entry and
 * returns null if any reflection step throws. The name it returns is the first key in the map's
 * iteration order, or an empty string when no map was obtained.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FontUtils {

    /**
     * 反射获取系统字体表
     */
    protected static Map<String, Typeface> getSystemFontMap() {
        Map<String, Typeface> sSystemFontMap = null;
        try {
            Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            // A failure here or in the steps after it, including a missing field, goes to the
            // catch, and the method then returns null.
            Field field = Typeface.class.getDeclaredField("sSystemFontMap");
            field.setAccessible(true);
            sSystemFontMap = (Map<String, Typeface>) field.get(typeface);
            Set<Map.Entry<String, Typeface>> entries = sSystemFontMap.entrySet();
            for (Map.Entry<String, Typeface> entry : entries) {
                Log.d("FontMap", entry.getKey() + " ---> " + entry.getValue() + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sSystemFontMap;
    }

    /**
     * 抓取系统默认字体名称
     */
    public static String getSystemDefaultFontName() {
        Map<String, Typeface> fontMap = getSystemFontMap();
        Log.d("", "getSystemDefaultFontName: " + fontMap);
        String systemDefaultFontName = "";
        if (fontMap != null) {
            Iterator<Map.Entry<String, Typeface>> iterator = fontMap.entrySet().iterator();
            if (iterator != null) {
                // Which key comes first depends only on the iteration order of the map that
                // Typeface holds.
                systemDefaultFontName = iterator.next().getKey();
            }
        }
        return systemDefaultFontName;
    }
}
