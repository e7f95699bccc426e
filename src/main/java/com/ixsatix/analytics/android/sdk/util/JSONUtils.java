/*
 * Pretty-prints a JSON string by scanning it one character at a time, and reads an optional string
 * value from a JSONObject. formatJson keeps a nesting depth and a flag for being inside a quoted
 * string, and addIndentBlank writes one tab per depth level after each newline it inserts.
 */
package com.ixsatix.analytics.android.sdk.util;

import com.ixsatix.analytics.android.sdk.SALog;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    private static void addIndentBlank(StringBuilder sb, int indent) {
        try {
            for (int i = 0; i < indent; i++) {
                sb.append('\t');
            }
        } catch (Exception e) {
            SALog.printStackTrace(e);
        }
    }

    /**
     * 格式化JSON，使输出更美观
     *
     * @param jsonStr 需要被格式化的 JSON String
     * @return 格式化好的 JSON String
     */
    public static String formatJson(String jsonStr) {
        try {
            // Null or empty input returns an empty string before any scanning.
            if (null == jsonStr || "".equals(jsonStr)) return "";
            StringBuilder sb = new StringBuilder();
            char last;
            char current = '\0';
            int indent = 0;
            boolean isInQuotationMarks = false;
            for (int i = 0; i < jsonStr.length(); i++) {
                last = current;
                current = jsonStr.charAt(i);
                switch (current) {
                    case '"':
                        // A quote preceded by a backslash counts as escaped and does not flip the
                        // in-string flag, so brackets and commas inside a value such as "a,b" are
                        // copied unchanged.
                        if (last != '\\') {
                            isInQuotationMarks = !isInQuotationMarks;
                        }
                        sb.append(current);
                        break;
                    case '{':
                    case '[':
                        sb.append(current);
                        if (!isInQuotationMarks) {
                            sb.append('\n');
                            indent++;
                            addIndentBlank(sb, indent);
                        }
                        break;
                    case '}':
                    case ']':
                        // The newline and the reduced indent go before the closing bracket, so
                        // {"a":1} becomes '{', newline, one tab, "a":1, newline, then '}' with no
                        // tab.
                        if (!isInQuotationMarks) {
                            sb.append('\n');
                            indent--;
                            addIndentBlank(sb, indent);
                        }
                        sb.append(current);
                        break;
                    case ',':
                        sb.append(current);
                        if (last != '\\' && !isInQuotationMarks) {
                            sb.append('\n');
                            addIndentBlank(sb, indent);
                        }
                        break;
                    default:
                        sb.append(current);
                }
            }

            return sb.toString();
        } catch (Exception ex) {
            SALog.printStackTrace(ex);
        }

        // Reached only when an exception was caught above.
        return "";
    }

    public static String optionalStringKey(JSONObject json, String key)
            throws JSONException {
        // Returns null both when the key is absent and when it maps to JSON null.
        if (json.has(key) && !json.isNull(key))
            return json.getString(key);
        else
            return null;
    }
}
