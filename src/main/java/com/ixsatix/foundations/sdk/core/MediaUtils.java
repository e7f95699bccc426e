/*
 * Classifies media paths by extension and MIME type and reads metadata and frames through
 * MediaMetadataRetriever. Every metadata read goes through withRetriever, which opens a fresh
 * retriever per call, maps a failure or null result to a fallback and always releases it, so the
 * public getters return 0, {0, 0} or null instead of throwing. Size and compression helpers build
 * on getVideoSize, and the many alias methods only forward to one implementation.
 */
package com.ixsatix.foundations.sdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Media files: what kind they are (by name), their size and duration, and frames of videos.
 * Durations are in milliseconds unless the name says otherwise.
 */
public final class MediaUtils {

    private MediaUtils() {
    }

    // ---- kinds ----

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        String p = path;
        // A query string is cut off first, so "clip.MP4?t=1" is looked up as "clip.MP4", and the
        // extension is lower-cased for comparison.
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        return FileUtils.getExtension(p).toLowerCase(Locale.ROOT);
    }

    private static String mimeOf(String path) {
        // MimeTypeMap returns null for extensions it doesn't know; that becomes "" so the
        // startsWith checks never see null.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(path));
        return mime == null ? "" : mime;
    }

    public static boolean isVideo(String path) {
        return VideoUtils.isVideo(path);
    }

    public static boolean isVideoFile(String path) {
        return isVideo(path);
    }

    public static boolean isVideoPath(String path) {
        return isVideo(path);
    }

    public static boolean isImage(String path) {
        String ext = extension(path);
        // The explicit list accepts these extensions even when the MIME map has no entry for them.
        return mimeOf(path).startsWith("image/") || ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png")
                || ext.equals("webp") || ext.equals("gif") || ext.equals("bmp") || ext.equals("heic")
                || ext.equals("heif") || ext.equals("svg");
    }

    public static boolean isImageFile(String path) {
        return isImage(path);
    }

    public static boolean isGif(String path) {
        return extension(path).equals("gif");
    }

    public static boolean isGifFile(String path) {
        return isGif(path);
    }

    public static boolean isGifPath(String path) {
        return isGif(path);
    }

    public static boolean isSvgPath(String path) {
        return extension(path).equals("svg");
    }

    public static boolean isAudio(String path) {
        String ext = extension(path);
        return mimeOf(path).startsWith("audio/") || ext.equals("mp3") || ext.equals("aac") || ext.equals("m4a")
                || ext.equals("wav") || ext.equals("ogg") || ext.equals("flac") || ext.equals("amr");
    }

    public static boolean isAudioFile(String path) {
        return isAudio(path);
    }

    public static boolean isMediaFile(String path) {
        return isImage(path) || isVideo(path) || isAudio(path);
    }

    /** A video file that exists and has a duration. */
    public static boolean isValidVideo(String path) {
        // isVideo is checked first so the file and metadata reads happen only for video paths; a
        // missing file or unreadable duration yields false.
        return isVideo(path) && path != null && new File(path).isFile() && getVideoDuration(path) > 0;
    }

    // ---- metadata ----

    private interface Reader<T> {
        T read(MediaMetadataRetriever retriever);
    }

    private static <T> T withRetriever(String path, T fallback, Reader<T> reader) {
        if (path == null) {
            return fallback;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any exception from opening or reading, including a bad path, returns the fallback
            // rather than propagating.
            retriever.setDataSource(path);
            T value = reader.read(retriever);
            return value != null ? value : fallback;
        } catch (Exception e) {
            return fallback;
        } finally {
            try {
                // Release runs on every path, and its own failure is swallowed so it can't replace
                // the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long parseLong(String text) {
        try {
            // Missing or non-numeric metadata counts as 0, which callers treat as unknown.
            return text == null ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Duration of an audio or video file in milliseconds (0 when unknown). */
    public static long getDuration(String path) {
        return withRetriever(path, 0L,
                r -> parseLong(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
    }

    public static long getVideoDuration(String path) { return getDuration(path); }
    public static long getDurationMs(String path) { return getDuration(path); }
    public static long getDurationMillis(String path) { return getDuration(path); }
    public static long getVideoDurationMillis(String path) { return getDuration(path); }
    public static long getVideoDurationMs(String path) { return getDuration(path); }
    public static long getMediaDuration(String path) { return getDuration(path); }
    public static long getAudioDuration(String path) { return getDuration(path); }

    /** Duration in microseconds. */
    public static long getDurationUs(String path) {
        // Milliseconds times 1000, so 2500 ms becomes 2500000 µs.
        return getDuration(path) * 1000;
    }

    /** {width, height} of a video as shown (rotation applied). */
    public static int[] getVideoSize(String path) {
        return withRetriever(path, new int[]{0, 0}, r -> {
            int w = (int) parseLong(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int h = (int) parseLong(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = (int) parseLong(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // A 90 or 270 degree rotation swaps the stored sides: a 1920x1080 stream with rotation
            // 90 is reported as {1080, 1920}.
            return rotation == 90 || rotation == 270 ? new int[]{h, w} : new int[]{w, h};
        });
    }

    /** {width, height} of an image as shown (EXIF rotation applied). */
    public static int[] getImageSize(String path) {
        return ImageUtils.getImageSizeWithExif(path);
    }

    /** {width, height} of a video or an image. */
    public static int[] getMediaSize(String path) {
        // Anything not recognised as a video, audio included, is sized as an image.
        return isVideo(path) ? getVideoSize(path) : getImageSize(path);
    }

    public static int[] getMediaDimensions(String path) {
        return getMediaSize(path);
    }

    public static int[] getSize(String path) {
        return getMediaSize(path);
    }

    // ---- frames ----

    /** The frame at timeMs of a video (null when it can't be read). */
    public static Bitmap getVideoFrame(String path, long timeMs) {
        // getFrameAtTime takes microseconds, hence timeMs * 1000; OPTION_CLOSEST_SYNC returns the
        // nearest sync frame, which can lie before or after timeMs.
        return withRetriever(path, null,
                r -> r.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC));
    }

    public static Bitmap getThumbnail(String path, long timeMs) { return getVideoFrame(path, timeMs); }
    public static Bitmap getVideoCover(String path, long timeMs) { return getVideoFrame(path, timeMs); }
    public static Bitmap getFrameBitmap(String path, long timeMs) { return getVideoFrame(path, timeMs); }

    /** An image decoded, or the frame at timeMs of a video. */
    public static Bitmap decodeBitmap(String path, long timeMs) {
        // Non-video paths go straight to BitmapFactory.decodeFile, which yields null when the file
        // can't be decoded.
        return isVideo(path) ? getVideoFrame(path, timeMs) : BitmapFactory.decodeFile(path);
    }

    /** The cover picture embedded in an audio (or video) file. */
    public static Bitmap getCoverBitmap(Context context, String path) {
        // The embedded picture bytes, when present, are decoded; no picture gives null.
        return withRetriever(path, null, r -> {
            byte[] picture = r.getEmbeddedPicture();
            return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
        });
    }

    // ---- compression targets ----

    /** Whether the video is larger than maxSide on its short side or above maxBitrate bits/s. */
    public static boolean shouldCompressVideo(String path, int maxSide, long maxBitrate) {
        int[] size = getVideoSize(path);
        // Bitrate is read with a second retriever; an unknown bitrate is 0, leaving the decision
        // to the size check, and an unreadable video ({0, 0}, bitrate 0) is never reported as
        // needing compression for non-negative limits.
        long bitrate = withRetriever(path, 0L,
                r -> parseLong(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)));
        return Math.min(size[0], size[1]) > maxSide || bitrate > maxBitrate;
    }

    /** The video's {width, height} scaled down so its short side is at most maxSide (even numbers). */
    public static int[] getTargetSize(String path, int maxSide) {
        int[] size = getVideoSize(path);
        int shortSide = Math.min(size[0], size[1]);
        // Already small enough, or unreadable (short side 0, which would otherwise divide by
        // zero): the sizes are only made even.
        if (shortSide <= maxSide || shortSide == 0) {
            return new int[]{size[0] / 2 * 2, size[1] / 2 * 2};
        }
        float scale = (float) maxSide / shortSide;
        // Example with maxSide 720 and a 1920x1080 video: scale is 720/1080, giving 1280x720; /2*2
        // rounds any odd result down to even, so 721 becomes 720.
        return new int[]{Math.round(size[0] * scale) / 2 * 2, Math.round(size[1] * scale) / 2 * 2};
    }
}
