/*
 * Converts colours between an int, #RRGGBBAA text with alpha last, CSS-style rgb()/rgba() text,
 * and the #AARRGGBB text that Color.parseColor reads. parseColor runs the chain: rgbToHex turns
 * rgb/rgba text into #RRGGBBAA, normalizeHexColor moves a trailing alpha pair to the front, and
 * Color.parseColor reads the result, with white as the fallback.
 */
package com.ixsatix.foundations.sdk.core;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ColorUtils {
    /**
     * 颜色值转 #xxxxxxxx格式字符串
     * @param color 颜色值
     * @return 16进制颜色字符串
     */
    public static String colorToHex(int color) {

        // Each channel is printed in lowercase hex and padded to two digits, with alpha last:
        // opaque red 0xFFFF0000 becomes #ff0000ff.
        String alpha = padTwoDigits(Integer.toHexString(Color.alpha(color)));
        String red = padTwoDigits(Integer.toHexString(Color.red(color)));
        String green = padTwoDigits(Integer.toHexString(Color.green(color)));
        String blue = padTwoDigits(Integer.toHexString(Color.blue(color)));

        return "#" + red + green + blue + alpha;
    }

    /**
     * 加0填充两位
     * @param hexadecimalColor 颜色
     * @return 填充之后的颜色
     */
    private static String padTwoDigits(String hexadecimalColor) {
        // One leading zero is enough, because channel values 0–255 print as one or two hex digits.
        return hexadecimalColor.length() < 2 ? "0" + hexadecimalColor : hexadecimalColor;
    }
    /**
     * 将颜色编码转成android颜色
     * 
     * @param hexColor 颜色字符串
     * @return #argb Color.parseColor支持的编码
     */
    public static String normalizeHexColor(String hexColor) {
        if (hexColor != null) {
            // Strings of nine or more chars are read as # plus RRGGBBAA, and anything past the
            // ninth char is dropped. For example, #11223344zz becomes #44112233.
            if (hexColor.length() >= 9) { // #rgba
                hexColor = hexColor.substring(0, 9);
                // 最后两位为透明度，中间六位为色值
                String alpha = hexColor.substring(7);
                String rgb = hexColor.substring(1, 7);
                hexColor = "#" + alpha + rgb;// 透明度移到前面
            } else {
                // Shorter strings keep their layout and only a missing # is added, so a 7-char
                // #RRGGBB passes through unchanged. A null input becomes an empty string.
                if (!hexColor.startsWith("#")) {
                    if (!StringUtils.isEmpty(hexColor)) {
                        hexColor = "#" + hexColor;
                    } else {
                        hexColor = "";
                    }
                }
            }
        } else {
            hexColor = "";
        }
        return hexColor;
    }

    /**
     * 将rgb颜色编码换成#argb格式
     * 
     * @param colorString rgb颜色编码
     * @return #argb格式编码
     */
    public static String rgbToHex(final String colorString) {
        // The prefix test trims and ignores case, but the component list is cut from the raw
        // string between its first ( and its first ).
        if (colorString.trim().toLowerCase().startsWith("rgb")) {
            final List<String> rgb = Arrays.asList(colorString
                    .substring(colorString.indexOf("(") + 1, colorString.indexOf(")")).split(","));
            final List<String> rgbAsHex = new ArrayList<String>();

            for (int i = 0; i < rgb.size(); i++) {
                final String val = rgb.get(i).trim();

                // A fourth component is an alpha fraction, scaled by 255 and truncated: 0.5 gives
                // 127.5, then int 127, then hex 7f.
                if (i == 3) {
                    final Float alphaFloat = Float.parseFloat(val) * 255;
                    String alphaHex = Integer.toHexString(alphaFloat.intValue());

                    if (alphaHex.length() == 1) {
                        alphaHex = "0" + alphaHex;
                    }
                    rgbAsHex.add(alphaHex);
                } else {
                    // Colour channels must be base-10 integers; otherwise a NumberFormatException
                    // reaches the caller.
                    final int valAsInt = Integer.parseInt(val, 10);
                    rgbAsHex.add(padTwoDigits(Integer.toHexString(valAsInt)));
                }
            }
            // With only three components, opaque ff is appended, so rgb(255,0,0) becomes
            // #FF0000FF.
            if (rgbAsHex.size() < 4) {
                rgbAsHex.add("ff");
            }
            return "#" + TextUtils.join("", rgbAsHex).toUpperCase();
        }
        // Text that does not start with rgb, such as a hex code, comes back unchanged.
        return colorString;
    }

    /**
     * 解析颜色字符串 String编码的都解析不了也加载不了，return Color.WHITE;
     * 
     * @param color 颜色
     * @return 颜色值
     */
    public static int parseColor(String color) {
        int alphaColor = Color.WHITE;
        try {
            // Worked through: rgba(255,0,0,0.5) becomes #FF00007F, then #7FFF0000, a
            // half-transparent red. Null, malformed numbers and unknown formats throw inside the
            // try and leave the value white.
            String hexColor = normalizeHexColor(rgbToHex(color));
            alphaColor = Color.parseColor(hexColor);
        } catch (Exception ignored) {
        }
        return alphaColor;// 默认白色
    }

    /**
     * A colour code in the form Color.parseColor reads, so codes written differently compare equal.
     */
    public static String formatColor(String color) {
        return normalizeHexColor(color);
    }

    /*****************
     * 扩展一些方法
     * ************/
    public static String formatUpper(String color) {
        // The %s format only copies the string, so the result is color upper-cased; a null color
        // throws NullPointerException.
        return String.format(Locale.getDefault(), "%s", color.toUpperCase());
    }
}
