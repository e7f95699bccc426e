/*
 * Static helpers that turn attribute strings into floats, ratios, rectangles and colors, mostly
 * falling back to a default instead of throwing.
 */
package com.ixsatix.module.tools.base.photo.util;

import android.graphics.Color;
import android.graphics.RectF;

import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;

public class ValueParser {
    /**
     * 解析浮点数/距离
     */
    public static float parseFloat(String value) {
        if (StringUtils.isEmpty(value))
            return 0.0f;
        // Strips ASCII letters so unit suffixes drop out, e.g. "12.5px" becomes 12.5; anything
        // still unparsable gives 0.
        value = value.replaceAll("[a-zA-Z]", "");
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0.0f;
        }
    }

    public static boolean isArabicChar(char ch) {
        // Covers the Unicode Arabic block and the Arabic Supplement block.
        return (ch >= 0x0600 && ch <= 0x06FF) || (ch >= 0x0750 && ch <= 0x077F);
    }

    /**
     * 解析浮点数组
     */
    public static float[] parseFloatArray(String value) {
        // Each comma-separated part goes through parseFloat, so "1px,2,x" gives [1, 2, 0]; value
        // must not be null.
        String[] strArr = value.split(",");
        float[] floatArr = new float[strArr.length];

        for (int i = 0, size = floatArr.length; i < size; ++i) {
            floatArr[i] = parseFloat(strArr[i]);
        }

        return floatArr;
    }

    /**
     * 解析宽高比
     */
    public static float parseRatio(String value) {
        try {
            String[] arr = value.split(":");
            // For example, "16:9" gives about 1.78; a malformed or one-part string falls back to
            // 1, while "4:0" gives infinity because float division does not throw.
            return Float.parseFloat(arr[0]) / Float.parseFloat(arr[1]);
        } catch (Exception e) {
            return 1.0f;
        }
    }

    /**
     * Same parse without the fallback, so bad input throws to the caller.
     */
    public static float parseRatioStrict(String value) {
        String[] arr = value.split(":");
        return Float.parseFloat(arr[0]) / Float.parseFloat(arr[1]);
    }

    /**
     * 解析矩形信息
     */
    public static RectF parseRect(String value) {
        // Input is left,top,width,height, e.g. "10,20,30,40" becomes left 10, top 20, right 40,
        // bottom 60; on any failure, an all-zero RectF is returned.
        RectF rectF = new RectF();
        try {
            String[] arr = value.split(",");
            float left = Float.parseFloat(arr[0]);
            float top = Float.parseFloat(arr[1]);
            float width = Float.parseFloat(arr[2]);
            float height = Float.parseFloat(arr[3]);
            rectF.set(left, top, left + width, top + height);
        } catch (Exception e) {
        }

        return rectF;
    }

    /**
     * 解析矩形信息(忽略字母单位)
     */
    public static RectF parseRectIgnoringUnits(String value) {
        return parseRect(value.replaceAll("[a-zA-Z]", ""));
    }

    /**
     * 解析颜色
     */
    public static int parseColor(String argb) {
        // White is returned when the string cannot be normalized or parsed.
        int color = Color.WHITE;
        try {
            color = Color.parseColor(ColorUtils.normalizeHexColor(argb));
        } catch (Exception e) {
        }

        return color;
    }



}
