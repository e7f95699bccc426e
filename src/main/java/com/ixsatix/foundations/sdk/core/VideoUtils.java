/*
 * Classifies a path or URL as video by its extension, and takes one frame with a
 * MediaMetadataRetriever that is released whatever the outcome.
 */
package com.ixsatix.foundations.sdk.core;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;

/**
 * Video files: recognising them and taking a frame.
 */
public final class VideoUtils {

    private VideoUtils() {
    }

    /** Whether the path or URL names a video file (by its extension). */
    public static boolean isVideo(String url) {
        if (url == null) {
            return false;
        }
        String path = url;
        // The query is cut off first, so "clip.mp4?v=a.b" gives the extension "mp4", not "b".
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        // The platform MIME table decides whenever it knows the extension, and the fixed list
        // below is used only for extensions it has no type for.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime != null) {
            return mime.startsWith("video/");
        }
        return ext.equals("mp4") || ext.equals("3gp") || ext.equals("mov") || ext.equals("mkv")
                || ext.equals("webm") || ext.equals("avi") || ext.equals("m4v") || ext.equals("ts");
    }

    /** The frame at timeUs (microseconds) of a local or remote video, or null. */
    public static Bitmap getVideoThumbnail(String url, long timeUs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Remote URLs use the overload that takes a header map, here an empty one, and
            // everything else is opened as a local path.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            return retriever.getFrameAtTime(timeUs);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
