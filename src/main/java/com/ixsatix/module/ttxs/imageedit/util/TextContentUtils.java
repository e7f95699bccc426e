package com.ixsatix.module.ttxs.imageedit.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Helpers for text content typed or pasted into elements.
 */
public class TextContentUtils {

    /**
     * The text on the clipboard, or "" when there is none.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    /**
     * Line breaks as "\n" only ("\r\n" and "\r" become "\n"); null becomes "".
     */
    public static String normalizeContent(String content) {
        if (content == null) {
            return "";
        }
        return content.replace("\r\n", "\n").replace('\r', '\n');
    }
}
