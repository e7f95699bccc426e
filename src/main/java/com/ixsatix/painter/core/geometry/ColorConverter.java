/*
 * Converts between colour string notations and parses them into Android colour ints. The RGBA/ARGB
 * converters move the two-digit alpha between the end and the front of hex strings.
 * normalizeColorString rewrites rgb(), rgba() and 0x forms into #-prefixed hex for
 * Color.parseColor. parseColorSafe wraps that parse so bad input yields Color.TRANSPARENT.
 */
package com.ixsatix.painter.core.geometry;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.ixsatix.foundations.sdk.core.StringUtils;

public class ColorConverter {
  public static String toHexString(int color) {
    // Masks off alpha and pads to six hex digits, e.g. 0x80123456 gives #123456.
    return String.format("#%06X", 0xFFFFFF & color);
  }

  /**
   * 输入 #333333, 输出 #FF333333
   * 输入 #RRGGBBAA, 输出 #AARRGGBB
   */
  public static String convertRGBA2ARGB(String rgba) {
    String argb = null;
    if (!StringUtils.isEmpty(rgba)) {
      // Checked before the seven-character case so that nine or more characters take the alpha
      // path; anything past index 9 is dropped. Example: #11223344 gives 44 + 112233, so
      // #44112233.
      if (rgba.startsWith("#") && rgba.length() >= 9) {
        rgba = rgba.substring(0, 9);
        argb = rgba.substring(7) + rgba.substring(1, 7);
      } else if (rgba.startsWith("#") && rgba.length() >= 7) {
        rgba = rgba.substring(0, 7);
        argb = "FF" + rgba.substring(1, 7);
      } else if (rgba.startsWith("0x") && rgba.length() == 8) {
        argb = "FF" + rgba.substring(2, 8);
      } else if (rgba.startsWith("0x") && rgba.length() == 10) {
        rgba = rgba.substring(2, 10);
        argb = rgba.substring(6) + rgba.substring(0, 6);
      }
    }

    // When no branch matched, the input comes back unchanged, including null or empty.
    final String result = argb == null ? rgba : "#" + argb;
    Log.d("Color", "convertRGBA2ARGB: rgba = " + rgba + "， result = " + result);

    return result;
  }

  /**
   * 输入 #FF333333, 输出 #333333FF
   */
  public static String convertARGB2RGBA(String argb) {
    final String input = argb;

    String rgba = null;
    if (!StringUtils.isEmpty(argb) && argb.startsWith("#")) {
      if (argb.length() >= 9) {
        // In #AARRGGBB, characters 3..8 are RGB and 1..2 are alpha, so #80FF0000 becomes
        // #FF000080. A seven-character #RRGGBB gets FF appended.
        rgba = argb.substring(3, 9) + argb.substring(1, 3);
      } else if (argb.length() >= 7) {
        rgba = argb.substring(1, 7) + "FF";
      }
    }

    if (rgba != null) {
      rgba = "#" + rgba;
    } else {
      rgba = input;
    }
    Log.d("Color", "convertARGB2RGBA: rgba = " + input + "， result = " + rgba);

    return rgba;
  }

  /**
   * 将各种各样的颜色字符串规范容为安卓能用的 Color.parseColor() 格式
   */
  public static String normalizeColorString(String color) {
    if (TextUtils.isEmpty(color)) {
      return color;
    }
    if (color.startsWith("rgba") || color.startsWith("RGBA")) {
      color = rgbaToHex(color);
    } else if (color.startsWith("rgb") || color.startsWith("RGB")) {
      color = rgbToHex(color);
    } else if (color.startsWith("0x")) {
      // Replaces every 0x occurrence, not just the prefix; 0xFF336699 becomes #FF336699.
      color = color.replaceAll("0x", "#");
    }
    return color;
  }

  /**
   * 解析颜色, 可以处理 rgba 格式
   */
  public static int parseColorSafe(String color) {
    try {
      // Any exception from the rgb/rgba number parsing or from Color.parseColor is caught and
      // yields Color.TRANSPARENT.
      return Color.parseColor(normalizeColorString(color));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return Color.TRANSPARENT;
  }

  /**
   * 仅处理 #ffFFFF 这类颜色字符串
   */
  public static int parseHexColor(String color) {
    if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
      // Unlike parseColorSafe, nothing is caught here, so a malformed # string throws from
      // Color.parseColor.
      return Color.parseColor(color);
    }
    return Color.TRANSPARENT;
  }

  // rgba(0, 0, 0, 0.5) 转换成 #7F000000
  private static String rgbaToHex(String rgba) {
    rgba = rgba.replace("rgba", "")
            .replace("RGBA", "")
            .replace("(", "")
            .replace(")", "");
    // With any other part count, the stripped text (e.g. "0,0,0") is returned instead of hex.
    String[] rgbaArr = rgba.split(",");
    if (rgbaArr != null && rgbaArr.length == 4) {
      // Alpha is a 0..1 fraction scaled to 0..255 and truncated, e.g. 0.5 gives 127 (7F).
      int a_int = (int) (255 * Float.valueOf(rgbaArr[3].trim()));
      // %08X keeps all eight digits with alpha first, so rgba(0, 0, 0, 0.5) gives #7F000000.
      String a_hex = String.format("#%08X", Color.argb(a_int,
              Integer.valueOf(rgbaArr[0].trim()),
              Integer.valueOf(rgbaArr[1].trim()),
              Integer.valueOf(rgbaArr[2].trim())) & 0xFFFFFFFF);
      return a_hex;
    }
    return rgba;
  }

  // rgb(0, 0, 0) 转换成 #000000
  private static String rgbToHex(String rgba) {
    rgba = rgba.replace("rgb", "")
            .replace("RGB", "")
            .replace("(", "")
            .replace(")", "");
    String[] rgbaArr = rgba.split(",");
    if (rgbaArr != null && rgbaArr.length == 3) {
      // Masking with 0x00FFFFFF drops the opaque alpha that Color.rgb adds, giving six digits,
      // e.g. rgb(255,0,0) gives #FF0000.
      String a_hex = String.format("#%06X", Color.rgb(Integer.valueOf(rgbaArr[0].trim()),
              Integer.valueOf(rgbaArr[1].trim()),
              Integer.valueOf(rgbaArr[2].trim()))
              & 0x00FFFFFF);
      return a_hex;
    }
    return rgba;
  }
}
