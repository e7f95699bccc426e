/*
 * Answers questions about media files and URLs by kind and size. Most checks hand off to
 * MediaUtils, ImageUtils or FileUtils. The format checks read only the lower-cased extension of
 * the name, with any URL query cut off first. Video rotation is the only metadata read here
 * directly, and getVideoSize combines it with the size MediaUtils reports. Many methods are
 * aliases that give the same result as another, and nothing is kept between calls.
 */
package com.ixsatix.foundations.sdk.core;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Kinds and sizes of media files and URLs (see {@link MediaUtils} and {@link ImageUtils}).
 */
public final class ImageSizeUtils {

    /** Images above this many pixels count as large. */
    private static final long LARGE_IMAGE_PIXELS = 4000L * 4000L;

    private ImageSizeUtils() {
    }

    /**
     * Gives "" for null, so every extension check below answers false for a null path instead of
     * throwing.
     */
    private static String extension(String pathOrUrl) {
        if (pathOrUrl == null) {
            return "";
        }
        String p = pathOrUrl;
        // Only the part before '?' reaches FileUtils.getExtension: for "a/b.GIF?w=100" that is
        // "a/b.GIF", so the query can't be read as part of the extension.
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        return FileUtils.getExtension(p).toLowerCase(Locale.ROOT);
    }

    public static boolean isVideo(String path) { return MediaUtils.isVideo(path); }
    public static boolean isVideoFile(String path) { return MediaUtils.isVideo(path); }
    public static boolean isVideoUrl(String url) { return MediaUtils.isVideo(url); }
    public static boolean isImage(String path) { return MediaUtils.isImage(path); }
    public static boolean isAudio(String path) { return MediaUtils.isAudio(path); }
    public static boolean isGif(String path) { return extension(path).equals("gif"); }
    public static boolean isGifUrl(String url) { return isGif(url); }
    /**
     * isGif runs first and is false for null, so a File is built only for a name with the gif
     * extension; that file must also exist as a regular file.
     */
    public static boolean isLocalGif(String path) { return isGif(path) && path != null && new File(path).isFile(); }
    public static boolean isWebp(String path) { return extension(path).equals("webp"); }
    public static boolean isPng(String path) { return extension(path).equals("png"); }
    public static boolean isApngUrl(String url) { return extension(url).equals("apng"); }

    /** An image the content of which is an image format (also a file named otherwise). */
    public static boolean isImageFormat(String path) {
        // Goes by the decoded header, not the name: a PNG saved as "x.dat" counts, while a missing
        // or undecodable file gives a null type and false.
        String mime = ImageUtils.getImageMimeType(path);
        return mime != null && mime.startsWith("image/");
    }

    /** GIF, animated WebP or APNG by name. */
    public static boolean isAnimatedImage(String path) {
        // By name only, so a .webp file counts even when it holds a single still frame.
        return isGif(path) || isWebp(path) || isApngUrl(path);
    }

    public static boolean isAnimated(String path) {
        return isAnimatedImage(path);
    }

    /** A URL of an image that can be decoded (not a video, not an animation). */
    public static boolean isValidImageUrl(String url) {
        // Nothing is fetched; null and empty URLs are rejected before any extension is read.
        return url != null && !url.isEmpty() && !isVideo(url) && !isAnimatedImage(url);
    }

    /** An existing non-empty file. */
    public static boolean isValid(String path) {
        return FileUtils.isFileNonEmpty(path);
    }

    public static boolean isValidPath(String path) {
        return FileUtils.isFileNonEmpty(path);
    }

    public static boolean isEmptyPath(String path) {
        return path == null || path.isEmpty();
    }

    public static boolean isLargeImage(String path) {
        // ImageUtils.getImageSize gives {0, 0} for anything it can't decode, so such paths are
        // never large.
        int[] size = ImageUtils.getImageSize(path);
        // The product is taken in long: 5000 x 5000 = 25,000,000 exceeds 4000 x 4000 = 16,000,000,
        // and sides of 50000 would overflow an int.
        return (long) size[0] * size[1] > LARGE_IMAGE_PIXELS;
    }

    public static long getFileSize(String path) {
        return FileUtils.getFileSize(path);
    }

    /** {width, height} of an image or video as shown. */
    public static int[] getSize(String path) { return MediaUtils.getMediaSize(path); }
    public static int[] getMediaSize(String path) { return MediaUtils.getMediaSize(path); }
    public static int[] getImageSize(String path) { return MediaUtils.getImageSize(path); }

    /** {width, height} of a video as stored (before rotation). */
    public static int[] getVideoSize(String path) {
        int[] size = MediaUtils.getVideoSize(path);
        int rotation = getVideoRotation(path);
        // Swaps the two sides MediaUtils reports when the stream carries a 90 or 270 degree
        // rotation, e.g. {1920, 1080} with rotation 90 becomes {1080, 1920}. Any other rotation,
        // including 0 from a failed read, returns MediaUtils' array itself.
        return rotation == 90 || rotation == 270 ? new int[]{size[1], size[0]} : size;
    }

    public static int getVideoRotation(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String text = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // A missing rotation key gives 0. A value that doesn't parse as an integer, or a
            // source that can't be opened, lands in the catch and also gives 0.
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        } finally {
            // release runs on every path, and its own failure is swallowed so it can't replace the
            // value already returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static long getDuration(String path) { return MediaUtils.getDuration(path); }
    public static long getVideoDuration(String path) { return MediaUtils.getDuration(path); }

    public static Bitmap getVideoFrame(String path, long timeMs) { return MediaUtils.getVideoFrame(path, timeMs); }
    public static Bitmap getVideoFrameThumbnail(String path, long timeMs) { return MediaUtils.getVideoFrame(path, timeMs); }

    public static boolean needCompressVideo(String path, int maxSide, long maxBitrate) {
        return MediaUtils.shouldCompressVideo(path, maxSide, maxBitrate);
    }

    public static int[] getCompressSize(String path, int maxSide) {
        return MediaUtils.getTargetSize(path, maxSide);
    }

    /** Facts about a file for an analytics record: size in bytes, extension, duration in ms. */
    public static Map<String, Object> fileInfo(String path) {
        // A new map on each call. Size and duration come straight from FileUtils and MediaUtils,
        // so for a missing file the values are whatever those return.
        Map<String, Object> info = new HashMap<>();
        info.put("size", FileUtils.getFileSize(path));
        info.put("extension", extension(path));
        info.put("duration", MediaUtils.getDuration(path));
        return info;
    }
}
