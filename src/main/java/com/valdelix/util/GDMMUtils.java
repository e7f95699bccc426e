/*
 * Reads a media file's duration and displayed video size through MediaMetadataRetriever, and sorts
 * paths into video or image by their extension. Every metadata read goes through extract, which
 * opens a new retriever for each key and releases it, so getVideoWH opens the file three times. A
 * null or empty path, an unreadable file, a missing key or a non-numeric value each come out as 0.
 */
package com.valdelix.util;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Media file facts read through the platform's metadata retriever: durations in milliseconds, the
 * displayed video size, and the kind of file from its extension.
 */
public class GDMMUtils {
    private static final String TAG = "GDMMUtils";
    /**
     * Extensions are lower case, matching extension(), which lower-cases the path's suffix.
     */
    private static final Set<String> VIDEO_TYPES = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "mov", "3gp", "3g2", "mkv", "webm", "avi", "flv", "ts", "wmv", "mpg", "mpeg"));
    private static final Set<String> IMAGE_TYPES = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "webp", "gif", "bmp", "heic", "heif", "avif"));

    /**
     * Duration of an audio or video file in milliseconds, 0 when it can't be read.
     */
    public static long getMediaDuration(String path) {
        String value = extract(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            // The duration is a decimal string of milliseconds; null or non-numeric gives 0.
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same read as getMediaDuration; no check is made that the file is a video.
     */
    public static long getVideoDuration(String path) {
        return getMediaDuration(path);
    }

    /**
     * Width and height as shown, so a 90 or 270 degree rotation swaps them; {0, 0} when unknown.
     */
    public static int[] getVideoWH(String path) {
        int width = parseInt(extract(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = parseInt(extract(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        int rotation = parseInt(extract(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        // e.g. a 1920x1080 clip with rotation 90 returns {1080, 1920}; 180, or a missing rotation
        // read as 0, keeps the order.
        if (rotation % 180 != 0) {
            return new int[]{height, width};
        }
        return new int[]{width, height};
    }

    public static boolean isVideoFileType(String path) {
        return VIDEO_TYPES.contains(extension(path));
    }

    public static boolean isImageFileType(String path) {
        return IMAGE_TYPES.contains(extension(path));
    }

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        // The dot must come after the last slash, so "dir.v2/file" gives "" rather than "v2/file";
        // "file." gives "" too.
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        if (dot < 0 || dot < slash) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String extract(String path, int key) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        // A new retriever for each key, released in finally even when setDataSource throws; errors
        // from release are swallowed.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(key);
        } catch (RuntimeException e) {
            Log.e(TAG, "can't read " + path + ": " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
