/*
 * Works on images through Android's BitmapFactory, Matrix and Canvas. Header-only decodes give
 * sizes and MIME types, and the sample-size helpers turn those sizes into a power-of-two
 * inSampleSize. The decode methods combine a sampled decode with EXIF rotation and a final exact
 * scale. Every bitmap written to a file goes through writeBitmap, with formatOf and target
 * deriving the format and file from an extension or a folder. Gallery methods copy a finished file
 * into MediaStore and ask the media scanner to index it; no state is kept between calls.
 */
package com.ixsatix.foundations.sdk.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.caverock.androidsvg.SVG;
import com.ixsatix.foundations.sdk.http.HttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Bitmaps and image files: sizes, decoding at a bounded size, EXIF rotation, HEIC conversion,
 * saving in a format, blurs and tints, and adding pictures and videos to the gallery.
 */
public final class ImageUtils {

    /** Longest side a downsampled image is decoded at. */
    private static final int DOWNSAMPLE_SIDE = 1080;

    private ImageUtils() {
    }

    // ---- sizes ----

    /** {width, height} of the image file as stored ({0, 0} when it is no image). */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so no pixel memory is allocated even for very large images.
        options.inJustDecodeBounds = true;
        if (path != null) {
            BitmapFactory.decodeFile(path, options);
        }
        // BitmapFactory sets the out sizes to -1 when it can't decode, and a null path leaves them
        // at 0; clamping makes both cases {0, 0}.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * As getImageSize, also for content: and file: uris and for http urls, whose picture is read
     * through Glide's cache as the editors show it.
     */
    public static int[] getImageSize(Context context, String pathOrUri) {
        // The prefix "http" also matches "https". Glide downloads the file into its disk cache,
        // and the bounds are then read from that cached file.
        if (pathOrUri != null && pathOrUri.startsWith("http")) {
            FutureTarget<File> download = Glide.with(context).downloadOnly().load(pathOrUri).submit();
            try {
                // Glide's blocking get refuses the main thread, from which the editors ask.
                return getImageSize(Single.fromFuture(download).subscribeOn(Schedulers.io()).blockingGet().getPath());
            } catch (Exception e) {
                // Any failure of the download or the wait, including interruption, gives {0, 0}
                // rather than an exception.
                return new int[]{0, 0};
            }
        }
        // The file scheme is matched together with its ':', so a plain path that merely starts
        // with the word "file" still goes to the path branch below.
        if (pathOrUri != null && (pathOrUri.startsWith(ContentResolver.SCHEME_CONTENT)
                || pathOrUri.startsWith(ContentResolver.SCHEME_FILE + ":"))) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(pathOrUri))) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (Exception ignored) {
            }
            // An open or decode failure is ignored above, so the -1 or untouched sizes are clamped
            // to 0 here.
            return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
        }
        // Plain file paths, and null, which gives {0, 0}.
        return getImageSize(pathOrUri);
    }

    public static int[] getImageBounds(String path) {
        return getImageSize(path);
    }

    public static int[] getImageDimensions(String path) {
        return getImageSize(path);
    }

    /** Rotation in degrees (0, 90, 180, 270) the EXIF data asks for. */
    public static int getExifRotation(String path) {
        if (path == null) {
            return 0;
        }
        try {
            // The tag is read from the file's EXIF block; a file without it reports normal
            // orientation and so gives 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                // Mirrored orientations (flips, transpose, transverse) also fall here and give 0.
                default: return 0;
            }
        } catch (Exception e) {
            // A file ExifInterface can't read gives 0 instead of an exception.
            return 0;
        }
    }

    /** {width, height} as the image is shown: swapped when EXIF turns it by 90 or 270 degrees. */
    public static int[] getImageSizeWithExif(String path) {
        int[] size = getImageSize(path);
        int rotation = getExifRotation(path);
        // For example, a stored 4000 x 3000 photo with rotation 90 is reported as {3000, 4000}.
        if (rotation == 90 || rotation == 270) {
            return new int[]{size[1], size[0]};
        }
        return size;
    }

    public static int[] getRotatedImageSize(String path) {
        return getImageSizeWithExif(path);
    }

    public static int[] getRotatedImageSize(File file) {
        return getImageSizeWithExif(file == null ? null : file.getAbsolutePath());
    }

    /** The factor (at most 1) that fits width x height into maxWidth x maxHeight. */
    public static float calculateScale(int width, int height, int maxWidth, int maxHeight) {
        // A non-positive size would divide by zero or give a meaningless factor, so it means no
        // scaling.
        if (width <= 0 || height <= 0 || maxWidth <= 0 || maxHeight <= 0) {
            return 1f;
        }
        // Capped at 1, so images are never enlarged. For 4000 x 3000 into 1080 x 1080: min(0.27,
        // 0.36) = 0.27.
        return Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
    }

    /** width x height scaled down (keeping the ratio) to fit into maxWidth x maxHeight. */
    public static int[] calculateFitSize(int width, int height, int maxWidth, int maxHeight) {
        float scale = calculateScale(width, height, maxWidth, maxHeight);
        // Each side is rounded separately; for the example above, 4000 x 3000 becomes 1080 x 810.
        return new int[]{Math.round(width * scale), Math.round(height * scale)};
    }

    /** The power-of-two sample size that brings the image to at most maxPixels pixels. */
    public static int calculateInSampleSize(String path, int maxPixels) {
        int[] size = getImageSize(path);
        return sampleSizeFor(size[0], size[1], maxPixels);
    }

    public static int calculateFileSampleSize(String path, int maxPixels) {
        return calculateInSampleSize(path, maxPixels);
    }

    private static int sampleSizeFor(int width, int height, long maxPixels) {
        // Doubles until the sampled pixel count fits. With 4000 x 3000 and maxPixels 2,000,000:
        // 12M at 1, 3M at 2, then 1000 x 750 = 750,000 at 4, so 4.
        int sample = 1;
        // No limit means no sampling.
        if (maxPixels <= 0) {
            return sample;
        }
        // Sides are divided as integers, as BitmapFactory does; a {0, 0} size fits at once and
        // gives 1.
        while ((long) (width / sample) * (height / sample) > maxPixels) {
            sample *= 2;
        }
        return sample;
    }

    private static int sampleSizeForSides(int width, int height, int reqWidth, int reqHeight) {
        // Largest power of two that still leaves both sides at least the requested ones. With 4000
        // x 3000 and 1080 x 1080: halving to 2000 x 1500 fits, 1000 x 750 doesn't, so 2.
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        // Checks the next doubling before taking it, so the decoded image is never smaller than
        // requested.
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /** The width an image is decoded at for showing: its own, at most the screen's. */
    public static int calculateLimitSampleSize(String path) {
        int width = getImageSize(path)[0];
        int screen = DensityUtils.getScreenWidth(null);
        // Returns a width in pixels, not a sample factor. An undecodable image (width 0) gives the
        // screen width.
        return width <= 0 ? screen : Math.min(width, screen);
    }

    public static int calculateUriSampleSize(Context context, Uri uri) {
        // uri.toString() sends content:, file: and http uris through the matching branch of
        // getImageSize; an http uri blocks until Glide has the file.
        int[] size = getImageSize(context, uri.toString());
        // The longer screen side is used as both bounds, so the result is the same in portrait and
        // landscape.
        int screen = Math.max(DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
        return sampleSizeForSides(size[0], size[1], screen, screen);
    }

    /** The sample size that keeps the image at uri within maxPixels; IOException when uri can't be read. */
    public static int calculateUriSampleSizeLimit(Context context, Uri uri, int maxPixels) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Unlike the other size helpers, a uri that can't be opened throws IOException out of this
        // method.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // A stream that opens but doesn't decode leaves -1 sizes, clamped to 0, so the sample size
        // is 1.
        return sampleSizeFor(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0), maxPixels);
    }

    public static boolean isOverSize(String path, int maxPixels) {
        int[] size = getImageSize(path);
        // Taken in long so sides like 50000 x 50000 don't overflow int; an unreadable image (0
        // pixels) is never over size.
        return (long) size[0] * size[1] > maxPixels;
    }

    // ---- formats ----

    /** "image/jpeg", "image/png" ... of the file's content, or null. */
    public static String getImageMimeType(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path != null) {
            BitmapFactory.decodeFile(path, options);
        }
        // Header-only decode; null when the file is missing or the decoder doesn't recognise the
        // format.
        return options.outMimeType;
    }

    /** "jpg", "png", "webp", "gif", "heic" ... of the image at path or url (from its name). */
    public static String getImageExtension(String pathOrUrl) {
        // URLs are never opened, so they go straight to the name-based fallback.
        String mime = pathOrUrl == null || pathOrUrl.startsWith("http") ? null : getImageMimeType(pathOrUrl);
        if (mime != null && mime.startsWith("image/")) {
            // Cuts off the "image/" prefix, so "image/jpeg" gives "jpeg", which is then written as
            // "jpg".
            String ext = mime.substring(6);
            return ext.equals("jpeg") ? "jpg" : ext;
        }
        String ext = FileUtils.getExtension(pathOrUrl).toLowerCase(Locale.ROOT);
        // With no decodable type and no extension, "jpg" is assumed.
        return ext.isEmpty() ? "jpg" : ext;
    }

    public static boolean isUnsupportedFormat(String path) {
        String mime = getImageMimeType(path);
        // Only JPEG, PNG and WebP pass, so GIF, HEIC and undecodable files count as unsupported.
        return mime == null || !(mime.equals("image/jpeg") || mime.equals("image/png") || mime.equals("image/webp"));
    }

    public static boolean isSupportedImageFile(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        String mime = getImageMimeType(file.getAbsolutePath());
        // HEIC/HEIF is excluded even though its type starts with "image/".
        return mime != null && mime.startsWith("image/") && !isHeicMime(mime);
    }

    private static boolean isHeicMime(String mime) {
        return mime != null && (mime.equals("image/heif") || mime.equals("image/heic"));
    }

    /** A HEIC/HEIF image (by its content, or else its name). */
    public static boolean isHeic(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        // Content wins over the name when the decoder recognises it: a .heic file that holds a
        // JPEG gives false.
        String mime = getImageMimeType(file.getAbsolutePath());
        if (mime != null) {
            return isHeicMime(mime);
        }
        // Reached only when the content gives no type; then the extension alone decides.
        String ext = FileUtils.getExtension(file.getName()).toLowerCase(Locale.ROOT);
        return ext.equals("heic") || ext.equals("heif");
    }

    public static boolean isHeicFile(File file) {
        return isHeic(file);
    }

    /** Writes the HEIC image at src as a JPEG to dst; dst, or src when it can't be read. */
    public static String convertHeic(String src, String dst) {
        // Full-size decode. When it fails, src is returned so the caller still has a usable path.
        Bitmap bitmap = decodeBitmapFromPath(src);
        if (bitmap == null) {
            return src;
        }
        // The decoded bitmap carries no EXIF, so the rotation is applied to the pixels; without it
        // the JPEG would show sideways.
        Bitmap upright = rotateBitmapNoFilter(bitmap, getExifRotation(src));
        // JPEG at quality 95. A failed write also returns src rather than a path to a broken dst.
        return writeBitmap(upright, new File(dst), Bitmap.CompressFormat.JPEG, 95) ? dst : src;
    }

    public static String convertHeicToJpg(String src, String dst) {
        return convertHeic(src, dst);
    }

    // ---- decoding ----

    public static Bitmap decodeBitmapFromPath(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeBitmapIfExists(String path) {
        // The existence check is done by FileUtils; a missing file gives null without calling the
        // decoder.
        return FileUtils.fileExists(path) ? BitmapFactory.decodeFile(path) : null;
    }

    public static Bitmap decodeBitmap(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size below 1 is raised to 1, which decodes at full size.
        options.inSampleSize = Math.max(sampleSize, 1);
        return path == null ? null : BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadBitmap(String path, int sampleSize) {
        return decodeBitmap(path, sampleSize);
    }

    public static Bitmap decodeResourceBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** Decoded with the largest sample size that keeps at least reqWidth x reqHeight. */
    public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        int[] size = getImageSize(path);
        // An undecodable path gives size {0, 0}, sample size 1 and a null bitmap from decodeFile.
        return decodeBitmap(path, sampleSizeForSides(size[0], size[1], reqWidth, reqHeight));
    }

    /** Decoded so that its longest side is about 1080 pixels at most. */
    public static Bitmap decodeBitmapDownsampled(String path) {
        // Both bounds are 1080, and sampling stays at or above them, so the decoded long side lies
        // between 1080 and about twice that. A 4000 x 3000 image decodes at 2000 x 1500.
        return decodeSampledFile(path, DOWNSAMPLE_SIDE, DOWNSAMPLE_SIDE);
    }

    /**
     * Decoded to fit into width x height (sampled, then scaled); turned upright by the EXIF
     * rotation when applyExif is set.
     */
    public static Bitmap decodeThumbnail(String path, int width, int height, boolean applyExif) {
        // The power-of-two decode is only coarse; the exact fit is made by the scale below.
        Bitmap bitmap = decodeSampledFile(path, width, height);
        if (bitmap == null) {
            return null;
        }
        if (applyExif) {
            // Rotating before the fit makes width and height apply to the upright image.
            bitmap = rotateBitmapNoFilter(bitmap, getExifRotation(path));
        }
        float scale = calculateScale(bitmap.getWidth(), bitmap.getHeight(), width, height);
        if (scale < 1f) {
            // Each side is kept at least 1 pixel, since rounding could give 0 for a very thin
            // image.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return bitmap;
    }

    public static Bitmap decodeScaled(String path, int maxWidth, int maxHeight, boolean applyExif) {
        return decodeThumbnail(path, maxWidth, maxHeight, applyExif);
    }

    /** Decoded and scaled by scale (1: as it is). */
    public static Bitmap decodeScaledBitmap(String path, float scale) {
        // The stored size is needed first to turn the factor into target sides.
        int[] size = getImageSize(path);
        if (size[0] <= 0 || size[1] <= 0) {
            return null;
        }
        int w = Math.max(1, Math.round(size[0] * scale));
        int h = Math.max(1, Math.round(size[1] * scale));
        // Sampling stays at or above w x h, so only downscaling is left. For 4000 x 3000 at 0.5
        // the target is 2000 x 1500, sample size 2 hits it exactly and no extra scale is done. A
        // scale above 1 decodes at full size and is enlarged below.
        Bitmap sampled = decodeSampledFile(path, w, h);
        if (sampled == null) {
            return null;
        }
        return sampled.getWidth() == w && sampled.getHeight() == h ? sampled
                : Bitmap.createScaledBitmap(sampled, w, h, true);
    }

    /** The first frame of a video file. */
    public static Bitmap extractVideoThumbnail(String path) {
        return videoFrame(path, 0);
    }

    public static Bitmap extractVideoFrame(String path) {
        return videoFrame(path, 0);
    }

    private static Bitmap videoFrame(String path, long timeUs) {
        // A new retriever on each call.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The time is in microseconds.
            return retriever.getFrameAtTime(timeUs);
        } catch (Exception e) {
            // A source that can't be opened or a frame that can't be read gives null.
            return null;
        } finally {
            // release runs on every path, and its own failure is swallowed so it can't replace the
            // result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    // ---- creating and changing bitmaps ----

    /** A new ARGB bitmap, or null when memory is short or a side is not positive. */
    public static Bitmap createBitmapSafe(int width, int height) {
        return createBitmapWithConfig(width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap createBitmapWithConfig(int width, int height, Bitmap.Config config) {
        // createBitmap rejects non-positive sides, so they are turned into null here as well.
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            // Running out of memory for a large bitmap gives null instead of an Error.
            return null;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // Returns the drawable's own bitmap, not a copy, so it is shared with the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, such as colour drawables; they are drawn
        // into at least 1 x 1.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Draws the view into a width x height bitmap (scaled to fit). */
    public static Bitmap captureView(View view, int width, int height, Bitmap.Config config) {
        // The view must already be laid out; a zero width or height would make the scale factors
        // divide by zero.
        if (view == null || width <= 0 || height <= 0 || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // Width and height are scaled separately, so the view's aspect ratio is not kept when it
        // differs from the bitmap's.
        canvas.scale((float) width / view.getWidth(), (float) height / view.getHeight());
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap rotateBitmapNoFilter(Bitmap bitmap, int degrees) {
        // Multiples of 360 return the same instance, so callers can't count on a new bitmap.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The source bitmap is left as it is and not recycled.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            // Invalid sizes return the input itself.
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** A copy drawn with the given opacity (0..1). */
    public static Bitmap setBitmapAlpha(Bitmap bitmap, double opacity) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Opacity is clamped to 0..1 before mapping to 0..255: 0.5 gives 128.
        paint.setAlpha((int) Math.round(Math.max(0, Math.min(1, opacity)) * 255));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    /** A copy with every visible pixel in color (its alpha kept). */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps only the filter colour, masked by the source's alpha, so shape and soft
        // edges stay while the colour changes.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    /**
     * Box blur (two passes, close to a gaussian) with the given radius; reuse writes into the
     * bitmap itself when it is mutable.
     */
    public static Bitmap fastBlur(Bitmap source, int radius, boolean reuse) {
        if (source == null) {
            return null;
        }
        // Otherwise it works on an ARGB_8888 copy. With radius below 1 the same instance or the
        // copy comes back unblurred.
        Bitmap bitmap = reuse && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two int arrays the size of the bitmap are held during the blur.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            // Each pass blurs rows into tmp and then columns back into pixels, so after both
            // passes the result is in pixels. Two box blurs in a row give a smoother,
            // near-gaussian falloff.
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    public static Bitmap doBlur(Bitmap source, int radius, boolean reuse) {
        return fastBlur(source, radius, reuse);
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        // One "line" is a row when horizontal and a column otherwise; length is the number of
        // pixels along it.
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            // Sums are long and channels are kept apart, so a window of up to 2r+1 pixels can't
            // overflow.
            long a = 0, red = 0, g = 0, b = 0;
            int count = 0;
            // Starts the window for position 0 over -r..r, repeating the edge pixel for the
            // indices outside the line. With r = 1 the first window is pixel 0 twice plus pixel 1.
            for (int i = -r; i <= r; i++) {
                int p = in[index(line, Math.max(0, Math.min(length - 1, i)), w, horizontal)];
                // >>> keeps alpha unsigned; a signed shift would turn alpha above 127 negative.
                a += p >>> 24; red += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
                count++;
            }
            for (int i = 0; i < length; i++) {
                // count stays 2r+1, and each channel average is truncated by integer division.
                out[index(line, i, w, horizontal)] = (int) ((a / count) << 24 | (red / count) << 16 | (g / count) << 8 | (b / count));
                // Slides the window one step: the pixel at i-r drops out and the one at i+r+1
                // comes in, both clamped to the line, so each output costs constant work whatever
                // the radius.
                int outP = in[index(line, Math.max(0, i - r), w, horizontal)];
                int inP = in[index(line, Math.min(length - 1, i + r + 1), w, horizontal)];
                a += (inP >>> 24) - (outP >>> 24);
                red += ((inP >> 16) & 0xFF) - ((outP >> 16) & 0xFF);
                g += ((inP >> 8) & 0xFF) - ((outP >> 8) & 0xFF);
                b += (inP & 0xFF) - (outP & 0xFF);
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // Pixels are stored row by row; for a column pass the line is the x coordinate and i the
        // y.
        return horizontal ? line * w + i : i * w + line;
    }

    public static void recycleImageViewBitmap(ImageView view) {
        if (view == null) {
            return;
        }
        Drawable drawable = view.getDrawable();
        // The view lets go of the drawable before its bitmap is recycled, so it never draws a
        // recycled bitmap.
        view.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /** The SVG file rendered with each colour of params' keys replaced by its value. */
    public static Bitmap renderSvgWithColors(String path, Map<String, String> params) {
        try (InputStream in = new FileInputStream(path)) {
            String svg = new String(IoUtils.readBytes(in), StandardCharsets.UTF_8);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        // Plain text replacement over the whole SVG source: every occurrence of
                        // the key is replaced, wherever it appears.
                        svg = svg.replace(e.getKey(), e.getValue());
                    }
                }
            }
            SVG document = SVG.getFromString(svg);
            // A document without a usable width or height is rendered at 512 pixels on that side.
            int w = (int) Math.ceil(document.getDocumentWidth() > 0 ? document.getDocumentWidth() : 512);
            int h = (int) Math.ceil(document.getDocumentHeight() > 0 ? document.getDocumentHeight() : 512);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            document.renderToCanvas(new Canvas(bitmap));
            return bitmap;
        } catch (Exception e) {
            // An unreadable file, an SVG that doesn't parse or a bitmap that can't be made all
            // give null.
            return null;
        }
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The image URL resized (OSS processing) to the given width, as webp. */
    public static String buildResizedUrl(String url, int width) {
        // Left unchanged when it isn't http, already has processing or the width isn't positive.
        if (url == null || !url.startsWith("http") || url.contains("x-oss-process") || width <= 0) {
            return url;
        }
        // Adds "&" when a query exists, else "?": "a.jpg" at width 300 gives
        // "a.jpg?x-oss-process=image/resize,w_300/format,webp".
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + "x-oss-process=image/resize,w_" + width + "/format,webp";
    }

    // ---- saving ----

    private static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || bitmap.isRecycled() || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        // Missing folders are made first. If mkdirs fails, opening the stream throws IOException,
        // which is returned as false.
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // The result is whatever compress reports.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    private static Bitmap.CompressFormat formatOf(String ext) {
        // Dots are dropped and case ignored, so ".PNG" and "png" match alike; any other extension
        // gives JPEG.
        String e = ext == null ? "" : ext.toLowerCase(Locale.ROOT).replace(".", "");
        if (e.equals("png")) {
            return Bitmap.CompressFormat.PNG;
        }
        if (e.equals("webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    private static String extensionOf(Bitmap.CompressFormat format) {
        // Any format other than PNG and JPEG is named ".webp".
        return format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
    }

    /** path itself, or (isDirectory) a new time-named file in it. */
    private static File target(String path, boolean isDirectory, Bitmap.CompressFormat format) {
        if (!isDirectory) {
            return new File(path);
        }
        // The name is the current time in milliseconds plus the format's extension.
        return new File(path, System.currentTimeMillis() + extensionOf(format));
    }

    /** Saves in the format of the file's extension (JPEG unless .png/.webp) at quality 100. */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        // Writes at quality 100 in the format picked by formatOf.
        return file != null && writeBitmap(bitmap, file, formatOf(FileUtils.getExtension(file.getName())), 100);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return path != null && saveBitmap(bitmap, new File(path));
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        // The format comes from the path's extension, and the quality is passed on as given.
        return path != null && writeBitmap(bitmap, new File(path), formatOf(FileUtils.getExtension(path)), quality);
    }

    /** Saves as JPEG at path (or, isDirectory, a new file in it); the file, or null. */
    public static File saveBitmap(String path, boolean isDirectory, Bitmap bitmap, int quality) {
        return saveBitmapJpeg(path, isDirectory, bitmap, quality);
    }

    public static File saveBitmapJpeg(String path, boolean isDirectory, Bitmap bitmap, int quality) {
        File file = target(path, isDirectory, Bitmap.CompressFormat.JPEG);
        // A failed write gives null, so callers don't get a file that may be missing or partial.
        return writeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, quality) ? file : null;
    }

    /** Saves in format at path (or a new file in it); the file's path, or null. */
    public static String saveBitmapAndGetPath(String path, boolean isDirectory, Bitmap bitmap, Bitmap.CompressFormat format)
            throws FileNotFoundException {
        // Quality is fixed at 100.
        return saveBitmapWithFormat(path, isDirectory, bitmap, 100, format);
    }

    public static String saveBitmapWithFormat(String path, boolean isDirectory, Bitmap bitmap, int quality,
                                              Bitmap.CompressFormat format) {
        File file = target(path, isDirectory, format);
        // The absolute path of what was written, or null when the write failed.
        return writeBitmap(bitmap, file, format, quality) ? file.getAbsolutePath() : null;
    }

    /** Saves as dir/name in format; the file's path, or null. */
    public static String saveBitmapToDirectory(String dir, String name, Bitmap bitmap, Bitmap.CompressFormat format,
                                               int quality) {
        // writeBitmap makes dir when it doesn't exist.
        File file = new File(dir, name);
        return writeBitmap(bitmap, file, format, quality) ? file.getAbsolutePath() : null;
    }

    /** Writes bitmap to path in format; the file, or null when it could not be written. */
    public static File saveBitmapToFile(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        File file = new File(path);
        // The file, or null when writeBitmap reports a failure.
        return writeBitmap(bitmap, file, format, quality) ? file : null;
    }

    public static boolean saveBitmapToPath(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        // Quality is fixed at 100, and the format is passed on as given.
        return writeBitmap(bitmap, new File(path), format, 100);
    }

    public static boolean saveBitmapByExtension(Bitmap bitmap, File file, String ext) {
        // The extension may be given with or without a dot; unknown ones give JPEG.
        return writeBitmap(bitmap, file, formatOf(ext), 100);
    }

    public static boolean savePngToFile(Bitmap bitmap, File file) {
        // PNG at quality 100, which the PNG encoder ignores.
        return writeBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100);
    }

    public static boolean saveAsJpeg(Bitmap bitmap, File file) {
        // JPEG at quality 100.
        return writeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 100);
    }

    /** Decodes src (upright) and writes it to dest in format. */
    public static boolean saveImageFile(String src, String dest, Bitmap.CompressFormat format) {
        // A failed decode passes null through the rotation, and writeBitmap turns it into false.
        Bitmap bitmap = rotateBitmapNoFilter(decodeBitmapFromPath(src), getExifRotation(src));
        return writeBitmap(bitmap, new File(dest), format, 100);
    }

    /** Decodes src scaled to width x height and writes it to dest in format. */
    public static boolean scaleAndSaveImage(String src, int width, int height, String dest, Bitmap.CompressFormat format) {
        // Sampling is chosen against the stored sides; the rotation comes after it.
        Bitmap bitmap = rotateBitmapNoFilter(decodeSampledFile(src, width, height), getExifRotation(src));
        if (bitmap == null) {
            return false;
        }
        // Scaled to exactly width x height on the upright image, so the aspect ratio changes when
        // it differs.
        return writeBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true), new File(dest), format, 100);
    }

    /** Whether the image (path or URL) must be made smaller: more than maxPixels pixels or HEIC. */
    public static boolean shouldCompressImage(String pathOrUrl, int maxPixels) {
        if (pathOrUrl == null) {
            return false;
        }
        if (pathOrUrl.startsWith("http")) {
            // The size of a remote image isn't known without downloading it, so URLs always count.
            return true;
        }
        // A non-positive maxPixels makes any decodable image count; an undecodable file is never
        // over size.
        return isOverSize(pathOrUrl, maxPixels) || isHeic(new File(pathOrUrl));
    }

    /**
     * Writes the image at pathOrUrl (a file or a URL, which is downloaded) into cache, scaled down
     * to at most maxPixels pixels, upright, in the format of ext.
     */
    public static boolean compressImageToFile(String pathOrUrl, File cache, int maxPixels, String ext) {
        String source = pathOrUrl;
        File download = null;
        try {
            if (pathOrUrl != null && pathOrUrl.startsWith("http")) {
                // The download goes next to cache; when cache has no parent folder, createTempFile
                // uses the default temporary folder.
                download = File.createTempFile("compress", ".img", cache.getParentFile());
                HttpURLConnection connection = (HttpURLConnection) new URL(HttpClient.resolveBaseUrl(pathOrUrl)).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(download)) {
                    IoUtils.copyStream(in, out);
                } finally {
                    connection.disconnect();
                }
                source = download.getAbsolutePath();
            }
            int[] size = getImageSize(source);
            long pixels = (long) size[0] * size[1];
            // Pixels scale with the square of the factor: 4000 x 3000 = 12,000,000 with maxPixels
            // 3,000,000 gives sqrt(0.25) = 0.5, i.e. 2000 x 1500.
            float scale = pixels > maxPixels && maxPixels > 0 ? (float) Math.sqrt((double) maxPixels / pixels) : 1f;
            // An undecodable source has 0 pixels, scale 1 and a null bitmap, which ends in false
            // below.
            Bitmap bitmap = decodeScaledBitmap(source, scale);
            bitmap = rotateBitmapNoFilter(bitmap, getExifRotation(source));
            // JPEG unless ext names PNG or WebP, at quality 95.
            return writeBitmap(bitmap, cache, formatOf(ext), 95);
        } catch (IOException e) {
            return false;
        } finally {
            // The temporary download is deleted whether the write worked or not.
            if (download != null) {
                download.delete();
            }
        }
    }

    // ---- gallery ----

    /** Copies the file into the shared Pictures (or Movies) collection and announces it. */
    private static void insertToMediaStore(Context context, String path, boolean video) {
        if (context == null || path == null || !new File(path).isFile()) {
            return;
        }
        File file = new File(path);
        // On API 29 and later, a row is inserted under Pictures or Movies and the bytes are copied
        // into it.
        if (Build.VERSION.SDK_INT >= 29) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            // Videos are always labelled video/mp4; images take their decoded type, or image/jpeg.
            values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : mimeOrJpeg(path));
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
            Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(collection, values);
            if (uri != null) {
                try (OutputStream out = resolver.openOutputStream(uri); InputStream in = new FileInputStream(file)) {
                    if (out == null) {
                        throw new IOException("No output stream for " + uri);
                    }
                    IoUtils.copyStream(in, out);
                } catch (IOException e) {
                    // A failed copy deletes the new row, so no empty entry is left in the gallery.
                    resolver.delete(uri, null, null);
                }
            }
        }
        // The scanner is asked on every API level; below 29 this is the only step, and the file is
        // indexed where it lies.
        notifyGallery(context, path);
    }

    private static String mimeOrJpeg(String path) {
        String mime = getImageMimeType(path);
        return mime != null ? mime : "image/jpeg";
    }

    public static void insertImageToGallery(Context context, String path) {
        insertToMediaStore(context, path, false);
    }

    public static void insertVideoToGallery(Context context, String path) {
        insertToMediaStore(context, path, true);
    }

    public static void saveImageToGallery(Context context, String path) {
        insertToMediaStore(context, path, false);
    }

    public static void saveVideoToGallery(Context context, String path) {
        insertToMediaStore(context, path, true);
    }

    public static void saveImageToAlbum(Context context, String path) {
        insertToMediaStore(context, path, false);
    }

    public static void saveToSystemAlbum(Context context, String path) {
        insertToMediaStore(context, path, false);
    }

    public static void addToGallery(Context context, String path) {
        insertToMediaStore(context, path, false);
    }

    public static void addToMediaStore(Context context, String path) {
        // Picks the video or image collection by VideoUtils.isVideo.
        insertToMediaStore(context, path, VideoUtils.isVideo(path));
    }

    /** Asks the media scanner to index the file. */
    public static void notifyGallery(Context context, String path) {
        if (context != null && path != null) {
            // The application context is handed on, so the scan holds no reference to a
            // short-lived caller such as an activity.
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
        }
    }

    public static void notifyMediaScanner(Context context, String path) {
        notifyGallery(context, path);
    }

    public static void scanImageFile(Context context, String path) {
        notifyGallery(context, path);
    }

    public static void scanVideoFile(Context context, String path) {
        notifyGallery(context, path);
    }
}
