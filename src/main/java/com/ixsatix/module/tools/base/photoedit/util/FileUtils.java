/*
 * File helpers for the photo editor: recursive directory deletion, writing a Bitmap to a path, and
 * mapping a URI string to a file under the gif resource directory.
 */
package com.ixsatix.module.tools.base.photoedit.util;

import android.graphics.Bitmap;
import android.net.Uri;

import com.ixsatix.module.tools.base.photoedit.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {
    private static void deleteRecursively(File file) {
        // Children are deleted first because File.delete does not remove a directory that is not
        // empty.
        if (file.isDirectory()) {
            for (String child : file.list()) {
                deleteRecursively(new File(file, child));
            }
        }
        file.delete();
    }

    public static void deleteDirectory(String path) {
        File file = new File(path);
        // A path that is a plain file or does not exist is left alone.
        if (file.isDirectory()) {
            deleteRecursively(file);
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String toFile) {
        try {
            com.ixsatix.foundations.sdk.core.FileUtils.ensureParentDirExists(toFile);
            FileOutputStream fileOutputStream = new FileOutputStream(new File(toFile));
            try {
                // Bitmaps with alpha are written as PNG to keep transparency, others as JPEG at
                // quality 100; the finally block flushes and closes even if compress throws, and
                // any exception makes the method return false.
                bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            } finally {
                fileOutputStream.flush();
                fileOutputStream.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getUriPath(String uriString) {
        return getUriFile(uriString).getPath();
    }

    public static File getUriFile(String uriString) {
        Uri uri = Uri.parse(uriString);
        return new File(getGifResourceDir(), uri.getHost() + uri.getPath());
    }

    private static String getGifResourceDir() {
        return StoragePaths.gifDir + "gif_resource";
    }
}
