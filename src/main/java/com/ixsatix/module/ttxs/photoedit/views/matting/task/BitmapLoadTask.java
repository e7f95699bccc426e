/*
 * Decodes an image file at a reduced size on a background thread and hands the bitmap and a path
 * to the callback on the main thread. loadBitmap first reads only the image bounds to choose a
 * sample size, then decodes, doubling the sample size after each out-of-memory error.
 * processBitmap then applies the EXIF rotation. If the image was rotated, downsampled, or its file
 * name has no extension, it writes a PNG copy into the matting directory and points path at that
 * copy. The callback receives this path field, not the path stored in LoadResult.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.module.ttxs.photoedit.views.matting.util.BitmapUtils;
import com.evrinia.daydaytobusiness.refactor.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapLoadTask extends AsyncTask<Void, Void, BitmapLoadTask.LoadResult> {

    private final int reqWidth;
    private final int reqHeight;
    /**
     * Not final because saveBitmap replaces it with the location of the written copy;
     * deliverResult reports whatever value it holds at the end.
     */
    private String path;
    private final LoadCallback callback;

    public BitmapLoadTask(String path, int reqWidth, int reqHeight, LoadCallback callback) {
        this.path = path;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.callback = callback;
    }

    /**
     * needsSave is true when decoding was downsampled, so the saved file matches the smaller
     * bitmap; a rotated bitmap is always saved. Example: for ".../IMG_1.jpg" with no rotation,
     * sample size 1 leaves the path unchanged, while sample size 2 saves the file as mattingDir +
     * "IMG_1.jpg".
     */
    private Bitmap processBitmap(Bitmap bitmap, boolean needsSave) throws Exception {
        int exifRotation = ImageUtils.getExifRotation(path);
        if (exifRotation != 0) {
            Bitmap rotate = ImageUtils.rotateBitmapNoFilter(bitmap, exifRotation);
            saveBitmap(rotate);
            return rotate;
        } else {
            // The file name is the last segment after '/'; a name without a dot is saved so that
            // the copy gets a .png extension.
            String[] split = path.split("/");
            String fileName = split[split.length - 1];
            if (needsSave || !fileName.toLowerCase().contains(".")) {
                saveBitmap(bitmap);
            }
            return bitmap;
        }
    }

    private void saveBitmap(Bitmap bitmap) throws Exception {
        String[] split = path.split("/");
        String fileName = split[split.length - 1];
        // Example: "/cache/abc" becomes mattingDir + "abc.png", while "/x/photo.jpg" keeps its
        // name even though the content is written as PNG.
        if (!fileName.toLowerCase().contains(".")) {
            fileName += ".png";
        }
        String filePath = AppConfig.getInstance().mattingDir + fileName;
        File tempFile = new File(filePath);
        // FileOutputStream truncates any existing file with this name, so repeated loads of the
        // same name overwrite the same copy.
        FileUtils.createFileWithParents(tempFile);
        FileOutputStream fileOut = null;
        try {
            fileOut = new FileOutputStream(tempFile);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOut)) {
                throw new IOException("Bitmap could not be written to: [" + filePath + "]");
            }
            // path points at the target file only when writing succeeded.
            path = filePath;
        } finally {
            // Runs whether compress succeeded, returned false or threw.
            BitmapUtils.closeQuietly(fileOut);
        }
    }

    protected LoadResult loadBitmap(Void... voids) {
        Bitmap targetBitmap = null;
        // A null or empty path skips decoding and produces a NullPointerException result.
        if (!TextUtils.isEmpty(path)) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            /**
             * First decode with inJustDecodeBounds=true to check dimensions
             */
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this returns no bitmap; it only fills options.outWidth
            // and outHeight for the sample size calculation.
            BitmapFactory.decodeFile(path, options);

            // Calculate inSampleSize
            options.inSampleSize = BitmapUtils.calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            boolean bitmapLoaded = false;
            // The loop retries only on OutOfMemoryError; a decode that returns null still ends the
            // loop and is handled below.
            while (!bitmapLoaded) {
                try {
                    targetBitmap = BitmapFactory.decodeFile(path, options);
                    bitmapLoaded = true;
                } catch (OutOfMemoryError e) {
                    Log.e("BitmapLoadTask", "doInBackground: BitmapFactory.decodeFile: ", e);
                    options.inSampleSize = options.inSampleSize * 2;

                }
            }

            // decodeFile returns null when the file is missing or cannot be decoded as an image.
            if (targetBitmap == null) {
                return new LoadResult(new IllegalArgumentException("Bitmap could not be decoded from the Path: ["
                    + path + "]"));
            }

            try {
                // Passes whether sampling shrank the image, so that the downsampled version is
                // saved to disk.
                targetBitmap = processBitmap(targetBitmap, options.inSampleSize > 1);
            } catch (Exception e) {
                // Any failure while rotating or saving is reported as a decode error that shows
                // the current path.
                return new LoadResult(new IllegalArgumentException("Bitmap could not be decoded from the Path: ["
                    + path + "]"));
            }
        } else {
            return new LoadResult(new NullPointerException("Input ImagePath cannot be null"));
        }

        return new LoadResult(targetBitmap, null);
    }

    /**
     * Called on the main thread from onPostExecute; on success, the callback receives the task's
     * path, which may now point to the saved copy.
     */
    protected void deliverResult(LoadResult result) {
        if (result.error == null) {
            callback.onLoaded(result.bitmap, path);
        } else {
            callback.onError(result.error);
        }
    }

    @Override
    protected LoadResult doInBackground(Void... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(LoadResult result) {
        deliverResult(result);
    }

    public interface LoadCallback {

        void onLoaded(Bitmap bitmap, String path);

        void onError(Exception e);
    }

    /**
     * A result type also used by MattingTask. The first constructor carries a bitmap and a path;
     * the second carries only an error. In this class, the success result carries a null path.
     */
    public static class LoadResult {

        Bitmap bitmap;
        String path;
        Exception error;

        public LoadResult(Bitmap bitmap, String path) {
            this.bitmap = bitmap;
            this.path = path;
        }

        public LoadResult(Exception error) {
            this.error = error;
        }
    }
}
