/*
 * Builds color-map keys by plain decimal concatenation: identify 12 with type 1 gives "121", and
 * index 0 appended gives "1210". Also reads the default color list from resources.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import android.content.Context;

import com.ixsatix.module.ttxs.photoedit.R;

public class ColorKeyUtils {
    public static String buildKey(long identify, int type) {
        return identify + "" + type;
    }

    public static String buildKeyWithIndex(long identify, int type, int index) {
        return identify + "" + type + index;
    }

    public static String[] getDefaultColorList(Context context) {
        return context.getResources().getStringArray(R.array.photo_edit_default_color_list);
    }
}
