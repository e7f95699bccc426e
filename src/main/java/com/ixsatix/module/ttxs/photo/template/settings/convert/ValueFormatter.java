package com.ixsatix.module.ttxs.photo.template.settings.convert;

import android.graphics.RectF;
import android.text.TextUtils;

import com.evrinia.daydaytobusiness.refactor.model.template.NewTemplateDetailResource;

import java.util.Locale;

/**
 * Pure formatting helpers that convert raw numeric values from the new API
 * into the string representations expected by the old {@code TemplateDetailsResource}.
 */
public class ValueFormatter {
    /**
     * Rounds a float pixel value to an integer string with "px" suffix.
     */
    static String toPixels(float value) {
        // Math.round rounds half up: 2.5 becomes "3px" and -2.5 becomes "-2px".
        return (Math.round(value)) + "px";
    }

    /**
     * Formats the bounding frame {@code "left,top,right,bottom"}.
     * When {@code inset} is {@code null}, the frame is derived from
     * {@code src.width / src.height} plus any padding.
     */
    static String formatFrame(NewTemplateDetailResource.Element src, RectF inset) {
        if (inset == null) {
            float[] padding = src.padding;
            if (padding == null) {
                padding = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
            }
            // right and bottom hold size plus padding, clamped at 0, not edge positions. For
            // example, width 100 with padding [5,10,5,10] gives "120px".
            inset = new RectF(src.left, src.top, Math.max(0.0F, src.width + padding[1] + padding[3]), Math.max(0.0F, src.height + padding[0] + padding[2]));
        }
        return toPixels(inset.left) + "," + toPixels(inset.top) + "," + toPixels(inset.right) + "," + toPixels(inset.bottom);
    }

    /**
     * Upgrades an asset URL from {@code http} to {@code https}.
     */
    static String toHttps(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return (!url.startsWith("https")) ? url.replaceFirst("http", "https") : url;
    }

    /**
     * Converts an {@code rgba(r,g,b,opacity)} string to a hex colour string,
     * each channel written as two lowercase hex digits.
     * Values without the {@code rgba} prefix are returned as-is;
     * unparsable {@code rgba} values yield {@code null}.
     */
    static String toHexColor(String color) {
        // Empty input gives "". Only an rgba value with unparsable numbers gives null.
        if (TextUtils.isEmpty(color)) {
            return "";
        }
        if (color.startsWith("rgba(")) {
            color = color.replace("rgba(", "").replace(")", "");
            String[] numStrArr = color.trim().split("\\s*,\\s*");
            try {
                // With other than four parts, the string is returned without "rgba(" and ")".
                if (numStrArr.length == 4) {
                    // Alpha is multiplied by 255 and truncated: rgba(255,0,0,0.5) becomes
                    // "#ff00007f". Spaces around commas are ignored.
                    return "#" + String.format(Locale.US, "%02x", Integer.valueOf(numStrArr[0]))
                            + String.format(Locale.US, "%02x", Integer.valueOf(numStrArr[1]))
                            + String.format(Locale.US, "%02x", Integer.valueOf(numStrArr[2]))
                            + String.format(Locale.US, "%02x", (int) (Float.valueOf(numStrArr[3]) * 255));
                }
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
        return color;
    }
}
