package com.ixsatix.foundations.uikit.colorpicker;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Colour helpers of the colour picker bars: the border drawn round the hue and alpha tracks is a
 * light stroke on a dark (night) theme and a dark stroke otherwise, as a "#AARRGGBB" string for
 * ColorPickerBitmaps.roundCornersWithBorder.
 */
public final class ColorPickerUtils {

    private ColorPickerUtils() {
    }

    public static String getBorderColorHex(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES ? "#33FFFFFF" : "#1A000000";
    }
}
