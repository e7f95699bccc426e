/*
 * String helpers: emptiness and blank checks, comparisons that treat null as an empty string,
 * array joining, trimming and digit checks, plus a clipboard copy, an HTTP-date parser, a charset
 * re-encode and a colour-code pass-through to ColorUtils. Most helpers return a fixed value such
 * as null, false or an empty string for null input rather than throwing, while toLines and
 * isEmptyText need non-null input.
 */
package com.ixsatix.foundations.sdk.core;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {

    public static String toLines(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object obj: objects) {
            // A null element throws NullPointerException. Each item, including the last, is
            // followed by a newline.
            sb.append(obj.toString());
            sb.append("\n");
        }
        return sb.toString();
    }

    public static String join(Object[] array, String separator) {
        if (array == null) {
            return null;
        }
        return joinRange(array, separator, 0, array.length);
    }

    public static String joinRange(Object[] array, String separator, final int startIndex,
                                   final int endIndex) {
        if (array == null) {
            return null;
        }
        if (separator == null) {
            separator = "";
        }
        // An empty or inverted range gives an empty string; otherwise both indices must lie within
        // the array.
        final int noOfItems = endIndex - startIndex;
        if (noOfItems <= 0) {
            return "";
        }
        // Only a capacity guess: the first item's length (16 if it is null) plus the separator
        // length, times the item count.
        final int firstLength = array[startIndex] == null ? 16 : array[startIndex].toString().length();
        final StringBuffer buf = new StringBuffer(noOfItems * (separator.length() + firstLength));
        for (int i = startIndex; i < endIndex; i++) {
            if (i > startIndex) {
                buf.append(separator);
            }
            // Null items add nothing but keep their separators: a, null, b joined with a comma
            // gives a,,b.
            if (array[i] != null) {
                buf.append(array[i]);
            }
        }
        return buf.toString();
    }

    /**
     * 复制文本到剪贴板
     * 
     * @param text
     * @return true | false
     **/
    public static boolean copyToClipboard(Context context, String text) {
        try {
            // Null or empty text is rejected with false. A missing clipboard service or any other
            // failure is caught and also yields false.
            if (TextUtils.isEmpty(text))
                return false;
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(text);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 正则校验字符串
     *
     * @param s 字符串
     * @return 是否匹配
     */
    public static boolean isEmptyText(String s) {
        String trim = "";
        // matches() anchors both ends, so the whole of s must match the pattern held in trim. A
        // null s throws outside any catch.
        Pattern patten = Pattern.compile(trim);
        Matcher matcher = patten.matcher(s);
        return matcher.matches();
    }

    public static boolean equalsSafe(String a, String b) {
        // Null and empty are treated alike, so equalsSafe(null, "") is true.
        if (null == a) {
            a = "";
        }
        if (null == b) {
            b = "";
        }
        return a.equals(b);
    }

    private static boolean startsWithCase(String str, String prefix, boolean ignoreCase) {
        // Two nulls count as a match; a single null never does.
        if (str == null || prefix == null) {
            return (str == null && prefix == null);
        }
        if (prefix.length() > str.length()) {
            return false;
        }
        // regionMatches compares only the first prefix.length() chars, folding case when
        // ignoreCase is set.
        return str.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static Date parseHttpDate(String gmt) {
        // The quoted GMT is matched as literal text, so the zone set next on the formatter decides
        // which instant the fields mean. Only ParseException is caught here.
        DateFormat gmtFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
        gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
        Date gmtDate;
        try {
            gmtDate = gmtFormat.parse(gmt);
        } catch(ParseException pex) {
            pex.printStackTrace();
            return null;
        }
        long millis = gmtDate.getTime();

        // 按 GMT+8 写出再按 GMT+8 读回，得到的仍是同一时刻
        gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String gmtString = gmtFormat.format(millis);
        // Locale.US and Locale.ENGLISH use the same English day and month names, so the text
        // written above reads back.
        DateFormat cstFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        cstFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            return cstFormat.parse(gmtString);
        } catch(ParseException pex) {
            pex.printStackTrace();
            return null;
        }
    }

    public static boolean equalsIgnoreCaseSafe(String a, String b) {
        // Same null-as-empty rule as equalsSafe, with case ignored.
        if (null == a) {
            a = "";
        }
        if (null == b) {
            b = "";
        }
        return a.equalsIgnoreCase(b);
    }

    public static boolean isEmpty(String str) {
        // Whitespace counts as content here; isBlank is the check that treats " " as empty.
        return (str == null) || (str.length() == 0);
    }

    public static boolean containsSafe(String str, String term) {
        // A null on either side gives false, and an empty term is found in any non-null str.
        if (str == null || term == null) {
            return false;
        }

        return str.indexOf(term) >= 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean startsWith(String str, String prefix) {
        // Case-sensitive, and two nulls give true through startsWithCase.
        return startsWithCase(str, prefix, false);
    }

    /**
     * 按指定编码重新生成字符串
     */
    public static String changeCharset(String str, String newCharset) {
        //用新的字符编码生成字符串
        try {
            // Encodes and decodes with the same charset, so characters it cannot represent come
            // back as its replacement. An unknown charset name or a null str is printed and
            // returns null.
            return new String(str.getBytes(newCharset), newCharset);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * <p>null, empty or whitespace-only strings return true.</p>
     *
     * @param str
     * @return true if the string is null, empty or only whitespace
     */
    public static boolean isBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (Character.isWhitespace(str.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    public static String trimSafe(String str) {
        // Null passes through as null instead of throwing.
        return str == null ? null : str.trim();
    }

    public static String trimToNull(String str) {
        String ts = trimSafe(str);
        // Whitespace-only input trims to empty and so returns null.
        return isEmpty(ts) ? null : ts;
    }

    public static boolean isDigits(String str) {
        if (str == null) {
            return false;
        }
        // Character.isDigit accepts any Unicode decimal digit, not only 0–9. An empty string
        // passes because the loop never runs.
        int sz = str.length();
        for (int i = 0; i < sz; i++) {
            if (Character.isDigit(str.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    /** A colour code in the form Color.parseColor reads (#rgb first, alpha moved to the front). */
    public static String formatColor(String color) {
        return ColorUtils.normalizeHexColor(color);
    }
}
