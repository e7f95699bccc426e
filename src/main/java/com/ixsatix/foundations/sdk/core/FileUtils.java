/*
 * Static helpers for local files: path checks and name parsing, folder and file creation,
 * recursive delete with background variants, stream copy, byte and text IO, bitmap saving and
 * media scanning. Most public methods catch IOException and report failure as false or null, while
 * copyFile(File, File, boolean), readString, writeString, writeText and saveBitmapAsPng let it
 * propagate. Many methods only forward to one implementation, so a change to fileExists, makeDirs,
 * deleteRecursively or copyFile(String, String) changes every alias with it. Bitmaps go through
 * writeBitmap, and saveBitmap picks their format from the path's extension.
 */
package com.ixsatix.foundations.sdk.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import com.ixsatix.foundations.sdk.http.HttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Files: existence, creation, copy, delete, read and write, bitmaps to files, media scan.
 */
public final class FileUtils {

    private FileUtils() {
    }

    // ---- existence and names ----

    public static boolean fileExists(String path) {
        // Null and empty paths return false before any File is built; exists() is also true for
        // folders.
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean exists(String path) {
        return fileExists(path);
    }

    public static boolean isFileExists(String path) {
        return fileExists(path);
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /** An existing file with at least one byte. */
    public static boolean isFileNonEmpty(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        // isFile rules out folders and missing paths, so only a regular file of one byte or more
        // gives true.
        return file.isFile() && file.length() > 0;
    }

    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A folder's size is the sum over everything below it, recursing into subfolders; a folder
        // whose listing returns null counts as 0.
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += getFileSize(child);
                }
            }
            return size;
        }
        return file.length();
    }

    public static long getFileSize(String path) {
        return path == null ? 0 : getFileSize(new File(path));
    }

    public static long getFileLength(String path) {
        // Unlike getFileSize, this takes length() directly and does not add up a folder's
        // contents.
        return path == null ? 0 : new File(path).length();
    }

    /** "dir/a.png" -> "a.png". */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        // Only '/' counts as a separator: a path without one is returned whole, and "dir/" gives
        // "".
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /** "dir/a.png" -> "a". */
    public static String getFileNameWithoutExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot, such as ".nomedia", whole instead of
        // cutting it to "".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** "dir/a.png" -> "png"; "" when there is none. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return "";
        }
        // Everything from the first '?' is dropped first, so "img/a.png?w=100" gives "png"; here
        // dot >= 0, so ".nomedia" gives "nomedia".
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /** As getExtension, but null when there is none. */
    public static String getFileExtension(String path) {
        String ext = getExtension(path);
        return ext.isEmpty() ? null : ext;
    }

    public static boolean isImageFile(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes the decoder read only the header into options and allocate no
        // pixels, so the check below rests on the out sizes alone.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // Only positive decoded dimensions count as an image; a file the decoder cannot read
        // leaves them non-positive.
        return options.outWidth > 0 && options.outHeight > 0;
    }

    public static File[] listFiles(String dir) {
        // listFiles gives null for a missing path, a plain file or a failed listing, and that null
        // is passed on to the caller.
        return dir == null ? null : new File(dir).listFiles();
    }

    /** The file path of a file:// or content:// uri, or null. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A uri without a scheme is handled like a file uri and its path returned as is.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Reads the MediaStore DATA column; a provider without it, an empty cursor or any
            // exception from the query ends in null.
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    // ---- creation ----

    public static boolean makeDirs(String dir) {
        if (dir == null) {
            return false;
        }
        File file = new File(dir);
        // True when the folder already exists; otherwise mkdirs creates it with any missing
        // parents and returns false if that fails.
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean ensureDirExists(String dir) {
        return makeDirs(dir);
    }

    public static boolean ensureDirectory(String dir) {
        return makeDirs(dir);
    }

    /** Creates the folder that will hold path (for a path ending in '/', the path itself). */
    public static boolean ensureParentDirExists(String path) {
        if (path == null) {
            return false;
        }
        // A trailing '/' marks the path itself as a folder: "a/b/" creates b, while "a/b" creates
        // only a.
        if (path.endsWith("/")) {
            return makeDirs(path);
        }
        File parent = new File(path).getParentFile();
        // A null parent means a bare file name with no folder part, so there is nothing to create
        // and the result is true.
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    public static void prepareDirectories(File... dirs) {
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            if (dir != null && !dir.isDirectory()) {
                // The mkdirs result is not checked, so callers get no report of a folder that
                // could not be made.
                dir.mkdirs();
            }
        }
    }

    /** Creates the file and its folders; true when it exists afterwards. */
    public static boolean createFileWithParents(File file) {
        if (file == null) {
            return false;
        }
        // Any existing entry returns true, including a folder at that path.
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try {
            // createNewFile returns false when the file already exists by then; the exists() check
            // still reports that as success.
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean createFile(File file) {
        return createFileWithParents(file);
    }

    /** A fresh empty file: any old one is deleted first. */
    public static boolean prepareFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            file.delete();
        }
        return createFileWithParents(file);
    }

    // ---- delete ----

    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            // A missing file gives false, so callers cannot tell an entry that was already gone
            // from one that could not be deleted.
            return false;
        }
        // Children go first because File.delete fails on a non-empty folder; their results are
        // ignored and only the final delete decides the return value.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteRecursively(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    public static boolean delete(File file) {
        return deleteRecursively(file);
    }

    public static boolean delete(String path) {
        return deleteRecursively(path);
    }

    public static boolean deleteFile(File file) {
        return deleteRecursively(file);
    }

    public static boolean deleteFile(String path) {
        return deleteRecursively(path);
    }

    public static boolean deleteByPath(String path) {
        return deleteRecursively(path);
    }

    public static boolean deleteDirectory(File dir) {
        return deleteRecursively(dir);
    }

    /** Deletes what each folder holds; the folders stay. */
    public static void deleteDirectoryContents(File... dirs) {
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            // A null entry or a non-folder gives null children and is skipped.
            File[] children = dir == null ? null : dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
    }

    public static void deleteChildFilesAsync(final File dir) {
        // Runs on its own thread and returns at once; the caller gets no result or completion
        // signal.
        ioThread(() -> deleteDirectoryContents(dir));
    }

    public static void deleteFileAsync(final File file) {
        ioThread(() -> deleteRecursively(file));
    }

    public static void deleteFileAsync(final String path) {
        ioThread(() -> deleteRecursively(path));
    }

    public static void deleteFilesAsync(final List<File> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        // The list is copied to an array before the thread starts, so later changes to the
        // caller's list do not change what gets deleted.
        final File[] copy = files.toArray(new File[0]);
        ioThread(() -> {
            for (File file : copy) {
                deleteRecursively(file);
            }
        });
    }

    private static void ioThread(Runnable runnable) {
        // Each call starts a new daemon thread, which does not keep the JVM from exiting.
        Thread thread = new Thread(runnable, "FileUtils-io");
        thread.setDaemon(true);
        thread.start();
    }

    // ---- copy and move ----

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[16 * 1024];
        int n;
        // read returns -1 at end of stream, which ends the loop; the 16 KB buffer means each write
        // is at most 16384 bytes.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /** Copies src over dst; with preserveFileDate dst gets src's modification time. */
    public static void copyFile(File src, File dst, boolean preserveFileDate) throws IOException {
        // Missing parent folders are created first; if that fails, the FileOutputStream below
        // throws FileNotFoundException.
        File parent = dst.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates dst, so an existing file is overwritten; try-with-resources
        // closes both streams even when the copy throws.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copyStream(in, out);
        }
        if (preserveFileDate) {
            // Set only after the streams are closed, so the copy's own writes do not leave dst
            // with a newer modification time.
            dst.setLastModified(src.lastModified());
        }
    }

    public static boolean copyFile(String src, String dst) {
        // A null path, a missing source or a folder gives false without opening any stream.
        if (src == null || dst == null || !new File(src).isFile()) {
            return false;
        }
        try {
            copyFile(new File(src), new File(dst), false);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFileByPath(String src, String dst) {
        return copyFile(src, dst);
    }

    public static boolean copy(String src, String dst) {
        return copyFile(src, dst);
    }

    public static boolean copyFileStreams(String src, String dst) {
        return copyFile(src, dst);
    }

    /** Copies an asset of the app to dst. */
    public static boolean copyAssetFile(Context context, String assetPath, String dst) {
        File dstFile = new File(dst);
        File parent = dstFile.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        // assetPath is relative to the app's assets folder; an unknown asset makes open throw,
        // which returns false.
        try (InputStream in = context.getAssets().open(assetPath); OutputStream out = new FileOutputStream(dstFile)) {
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean renameFile(File src, File dst) {
        if (src == null || dst == null || !src.exists()) {
            return false;
        }
        if (dst.exists()) {
            // An existing dst is deleted first so the rename takes its place; renameTo returns
            // false, among other cases, across file systems.
            dst.delete();
        }
        return src.renameTo(dst);
    }

    // ---- read and write ----

    public static byte[] readFileBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return IoUtils.readBytes(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] readBytes(String path) {
        return path == null ? null : readFileBytes(new File(path));
    }

    public static String readString(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // The whole file is read into memory and decoded as UTF-8.
            return new String(IoUtils.readBytes(in), StandardCharsets.UTF_8);
        }
    }

    /** The file's text (UTF-8), or null when it can't be read. */
    public static String readFileAsString(File file) {
        try {
            return readString(file);
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeString(File file, String text, String charset) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // An unknown charset name makes Charset.forName throw an unchecked exception, not
            // IOException.
            out.write(text.getBytes(Charset.forName(charset)));
        }
    }

    public static void writeText(File file, String text) throws IOException {
        // A null text writes an empty file.
        writeString(file, text == null ? "" : text, "UTF-8");
    }

    public static boolean writeTextToFile(String text, String path) {
        try {
            // A null path makes the File constructor throw NullPointerException, which this catch
            // does not handle.
            writeText(new File(path), text);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes bytes to dir/name and returns the file, or null. */
    public static File saveBytesToFile(byte[] bytes, String dir, String name) {
        if (bytes == null || dir == null || name == null) {
            return null;
        }
        File file = new File(dir, name);
        // The makeDirs result is ignored; a missing folder then shows up as an IOException from
        // the stream, giving null.
        makeDirs(dir);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    // ---- bitmaps ----

    private static Bitmap.CompressFormat formatOf(String path) {
        // Lower-cased so ".PNG" matches; any other extension, none at all, or "jpg" gives JPEG.
        String ext = getExtension(path).toLowerCase();
        if (ext.equals("png")) {
            return Bitmap.CompressFormat.PNG;
        }
        if (ext.equals("webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    private static boolean writeBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality)
            throws IOException {
        if (bitmap == null || bitmap.isRecycled() || path == null) {
            return false;
        }
        // The folder result is ignored; if it could not be made, FileOutputStream throws
        // FileNotFoundException.
        ensureParentDirExists(path);
        try (OutputStream out = new FileOutputStream(path)) {
            // compress returns false when it cannot encode; the file has already been created by
            // the stream by then.
            return bitmap.compress(format, quality, out);
        }
    }

    /** Saves the bitmap in the format of the path's extension (JPEG unless .png/.webp); the path or null. */
    public static String saveBitmap(Bitmap bitmap, String path, int quality) {
        try {
            // For example "out/b.webp" is written as WEBP and "out/b.jpeg" as JPEG; PNG ignores
            // quality.
            return writeBitmap(bitmap, path, formatOf(path), quality) ? path : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static String saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, 100);
    }

    public static boolean compressBitmap(Bitmap bitmap, String path, int quality) {
        return saveBitmap(bitmap, path, quality) != null;
    }

    public static boolean saveBitmapAsPng(Bitmap bitmap, String path, int quality) throws IOException {
        // PNG is lossless, so the quality argument has no effect on the output.
        return writeBitmap(bitmap, path, Bitmap.CompressFormat.PNG, quality);
    }

    /**
     * Writes the image at source (a local path or an http(s) URL) to path; true on success.
     */
    public static boolean saveImageToFile(Context context, String source, String path) {
        if (source == null || path == null) {
            return false;
        }
        // The scheme test is case-sensitive; any other source is treated as a local path and
        // copied.
        if (!source.startsWith("http://") && !source.startsWith("https://")) {
            return copyFile(source, path);
        }
        HttpURLConnection connection = null;
        try {
            // The URL opened is the string HttpClient.resolveBaseUrl returns for source, not
            // source itself.
            connection = (HttpURLConnection) new URL(HttpClient.resolveBaseUrl(source)).openConnection();
            ensureParentDirExists(path);
            // The input is opened before the output, so when getInputStream throws for an HTTP
            // error status the method returns false before path is created.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(path)) {
                copyStream(in, out);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                // Disconnect runs in finally so the connection is released on both success and
                // failure.
                connection.disconnect();
            }
        }
    }

    /**
     * Applies the EXIF orientation of the image at src and writes the upright image to dst;
     * returns dst, or src when nothing needed turning or it failed.
     */
    public static String correctRotation(String src, String dst) {
        try {
            int orientation = new ExifInterface(src).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int degrees;
            // Only the three plain rotations are handled; NORMAL, mirrored and transposed
            // orientations return src unchanged.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
                default: return src;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(src);
            if (bitmap == null) {
                return src;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // With 90 or 270 degrees width and height swap; filter true smooths the resampled
            // pixels.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // dst's extension picks the format as in saveBitmap, so a ".png" dst is written as PNG
            // and others without .webp as JPEG.
            String result = saveBitmap(rotated, dst, 100);
            return result != null ? result : src;
        } catch (Exception e) {
            // Any Exception, such as an unreadable EXIF header, returns src; Errors such as
            // OutOfMemoryError are not caught.
            return src;
        }
    }

    // ---- media scan ----

    public static void scanMediaFileByPath(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        // Both a scanner connection request and the scan broadcast are issued for the path; null
        // mime types leave the type to the scanner.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    public static void scanMediaFile(Context context, File file) {
        if (file != null) {
            // The absolute path is passed so a relative File resolves against the working
            // directory.
            scanMediaFileByPath(context, file.getAbsolutePath());
        }
    }

    public static void scanFile(Context context, File file) {
        scanMediaFile(context, file);
    }
}
