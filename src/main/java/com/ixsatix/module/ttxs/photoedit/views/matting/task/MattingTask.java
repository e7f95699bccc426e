/*
 * Applies a downloaded alpha mask to a bitmap on a background thread, producing a copy whose pixel
 * alphas come from the mask bytes. downloadImage fetches a URL and stores the raw response body in
 * the matting directory, named after the URL's last path segment. computeMatting later reads that
 * cached file back using the same URL and needs exactly one byte per pixel, in row-major order. If
 * the cache file does not exist yet, the task reports an "alpha bytes is null" error. The masked
 * result can be written as PNG to outputPath, and onPostExecute passes either the result or the
 * error to the callback on the main thread.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.task;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.http.HttpClient;
import com.ixsatix.module.ttxs.photoedit.views.matting.util.BitmapUtils;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.evrinia.daydaytobusiness.refactor.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MattingTask extends AsyncTask<Void, Void, BitmapLoadTask.LoadResult> {

    private Bitmap source;
    private String alphaPath;
    private MattingCallback callback;
    private String outputPath;

    public MattingTask(Bitmap source, String imgPath, MattingCallback callback, String outputPath) {
        // Works on a mutable ARGB_8888 copy, so getPixels returns 32-bit colors and the caller's
        // bitmap is left as it was.
        this.source = source.copy(Bitmap.Config.ARGB_8888, true);
        // Holds the mask's URL string rather than a local path; cachePath maps it to the cached
        // file.
        this.alphaPath = imgPath;
        this.callback = callback;
        this.outputPath = outputPath;
    }

    /**
     * Java bytes are signed, so the mask byte 0xC8 reads as -56; masking with 0xFF turns it back
     * into 200 for use as an alpha value.
     */
    private int toUnsigned(byte b) {
        return 0xFF & (int) b;
    }

    /**
     * Download cache files
     */
    public static void downloadImage(String urlString) throws IOException {
        // The URL is passed through HttpClient.resolveBaseUrl before it is opened, but the cache
        // name is taken from the unresolved string, which is the same string computeMatting looks
        // up.
        URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(new URL(HttpClient.resolveBaseUrl(urlString)).openConnection());
        // Asks for an unencoded body so that the stored bytes are the raw mask bytes, not a
        // compressed transfer form.
        urlConnection.setRequestProperty("Accept-Encoding", "identity");
        urlConnection.connect();

        InputStream is = urlConnection.getInputStream();
        FileOutputStream fo = null;
        try {
            // Reads the whole body into memory before writing the cache file.
            byte[] bytes = readStream(is);
            String targetPath = cachePath(urlString);
            File targetFile = new File(targetPath);
            FileUtils.createFileWithParents(new File(targetPath));
            fo = new FileOutputStream(targetFile);
            fo.write(bytes);
            fo.close();
            is.close();
        } finally {
            // These closes run on both the success and failure paths, so a read or write exception
            // still releases both streams.
            BitmapUtils.closeQuietly(fo);
            BitmapUtils.closeQuietly(is);
        }
    }

    private static byte[] readStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int len;
        // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
        while ((len = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        byteArrayOutputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Returns null when the cache file does not exist or reading throws; computeMatting treats
     * null the same as an empty array.
     */
    private byte[] readCachedBytes(String urlString) {
        String filePath = cachePath(urlString);
        File tempFile = new File(filePath);
        if (tempFile.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(tempFile);
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                return bytes;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                BitmapUtils.closeQuietly(inputStream);
            }
        }
        return null;
    }

    /**
     * Only the last '/' segment is kept; for example, "a/b/mask_01" maps to mattingDir +
     * "mask_01", so two URLs that end in the same name share one cache file.
     */
    private static String cachePath(String urlString) {
        String[] split = urlString.split("/");
        String fileName = split[split.length - 1];
        return AppConfig.getInstance().mattingDir + fileName;
    }

    protected BitmapLoadTask.LoadResult computeMatting(Void... voids) {
        try {
            byte[] bytes = readCachedBytes(alphaPath);

            if (bytes != null && bytes.length > 0) {
                // Example: a 400×300 source needs exactly 120000 mask bytes; any other length is
                // rejected.
                int pixelCount = source.getWidth() * source.getHeight();
                int[] pixels = new int[pixelCount];
                if (bytes.length == pixelCount) {
                    source.getPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
                    for (int i = 0; i < pixels.length; i++) {
                        int color = pixels[i];
                        // Keeps each pixel's red, green and blue values and replaces only its
                        // alpha with the mask byte at the same index.
                        pixels[i] = Color.argb(toUnsigned(bytes[i]), Color.red(color), Color.green(color), Color.blue(color));
                    }
                    // Builds a new bitmap from the array, so the source copy is not changed.
                    Bitmap bitmap = Bitmap.createBitmap(pixels, source.getWidth(), source.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    // An empty output path skips saving, but the bitmap is still returned together
                    // with that path.
                    if (!TextUtils.isEmpty(outputPath)) {
                        File tempFile = new File(outputPath);
                        FileUtils.createFileWithParents(tempFile);
                        FileOutputStream fileOutputStream = null;
                        try {
                            fileOutputStream = new FileOutputStream(tempFile);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        } catch (FileNotFoundException e) {
                            return new BitmapLoadTask.LoadResult(e);
                        } finally {
                            BitmapUtils.closeQuietly(fileOutputStream);
                        }
                    }
                    return new BitmapLoadTask.LoadResult(bitmap, outputPath);
                } else {
                    return new BitmapLoadTask.LoadResult(new Exception("bytes length and pixes length disagree"));
                }
            } else {
                return new BitmapLoadTask.LoadResult(new Exception("alpha bytes is null"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new BitmapLoadTask.LoadResult(new Exception("bitmap matting fail"));
    }

    protected void deliverResult(BitmapLoadTask.LoadResult result) {
        if (result.error == null) {
            // Passes the constructor's outputPath, which is the same value stored in the result.
            callback.onSuccess(result.bitmap, outputPath);
        } else {
            callback.onError(result.error);
        }
    }

    @Override
    protected BitmapLoadTask.LoadResult doInBackground(Void... params) {
        return computeMatting(params);
    }

    @Override
    protected void onPostExecute(BitmapLoadTask.LoadResult loadResult) {
        deliverResult(loadResult);
    }

    public interface MattingCallback {

        void onSuccess(Bitmap bitmap, String path);

        void onError(Exception e);
    }
}
