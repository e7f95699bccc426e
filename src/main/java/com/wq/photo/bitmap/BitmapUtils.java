package com.wq.photo.bitmap;

import android.graphics.Bitmap;

import com.evrinia.daydaytobusiness.refactor.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

    /** The cache file of an image of the given size made from key (a hash, a colour list). */
    public static String buildImagePath(String dirPath, int width, int height, String key) {
        return new File(dirPath, width + "x" + height + "_" + key).getAbsolutePath();
    }

    /**
     * Writes the bitmap to filePath (making its folder) and gives the file; when writing fails the
     * file may be missing.
     */
    public static File saveBitmap(String filePath, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /** A new image filled with one colour, saved as a JPEG named after name; gives its path. */
    public static String createBlankImageFile(String name, int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = saveBitmap(AppConfig.getInstance().imageCacheDir + name + ".jpg", bitmap, Bitmap.CompressFormat.JPEG, 100);
        bitmap.recycle();
        return file.getAbsolutePath();
    }
}
