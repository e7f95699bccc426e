/*
 * Decides whether a path is a video from its extension. Android's MIME map is checked first, then
 * a fixed list of video extensions. An empty or null path is never a video.
 */
package com.ixsatix.module.imagepicker.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * 文件类型判断（按扩展名）
 */
public class FileTypeUtils {

    public static boolean isVideo(String path) {
        if (TextUtils.isEmpty(path)) return false;
        // Spaces are replaced first because getFileExtensionFromUrl returns an empty extension for
        // names it cannot match.
        String ext = MimeTypeMap.getFileExtensionFromUrl(path.replace(' ', '_')).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return (mime != null && mime.startsWith("video/")) || ext.equals("mp4") || ext.equals("3gp")
                || ext.equals("mov") || ext.equals("mkv") || ext.equals("webm") || ext.equals("avi");
    }
}
